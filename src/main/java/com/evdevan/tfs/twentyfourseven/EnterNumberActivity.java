/*
 * Runs a sign-up screen that collects a mobile number with a dialling code, a name, a date of
 * birth, an optional gender and a ticked T&C box, then checks the number with a server. On
 * creation it posts the device's ANDROID_ID to the "app" endpoint, and the response callback
 * stores the returned UserId in a shared field. Submitting posts that UserId and the assembled
 * number to the "pin" endpoint, signing both requests with a date header and a hash. A success
 * reply hands every collected value to RegistrationActivity. Both requests share one
 * AsyncHttpClient and one entity field, so the "pin" call only carries a real UserId once the
 * "app" callback has run.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the views plus state that outlives single callbacks: the user id from the first
 * request, the country list read back by the popup's click handler, and today's date used to seed
 * the picker.
 */
public class EnterNumberActivity extends Activity {
	EditText mobile;
	String mobile_text;
	AppControler appControler;
	EditText name;
	String name_text;
	EditText dob;
	String dob_text;
	EditText btn;
	RadioGroup gender;
	RadioButton checkedGender, female;
	String mf;
	Button button;
	/**
	 * Sent as InstanceId and hashed into the signature of the "app" request.
	 */
	String instanceId = "500";
	/**
	 * Rebuilt by each request before posting, so it always holds the body of the most recent call.
	 */
	StringEntity entity = null;
	public static String RESULT_CONTRYCODE = "countrycode";
	/**
	 * Stays null until the "app" response is parsed. A submit before then sends null:
	 * JSONObject.put with null leaves UserID out of the body, and the text "null" goes into the
	 * signature string.
	 */
	String userId = null;
	Constant constant;
	TextView access;
	String userid;
	AsyncHttpClient client;
	SessionManager manager;
	CheckBox checkbox;
	Boolean termsTapped = false;
	PopupWindow popupWindow;
	LinearLayout mobilebox, namebox, dobbox;
	TextView optional, gender_text, title_txt, textView4, textViewfive;
	ProgressDialog pDialog;
	MyProgressDialog pd;
	List<Country> countryList;
	String[] countrycodes;
	String version, verCode;
	String device_type = "Android";
	/**
	 * Filled from the Calendar in onCreate with today's date, and used only as the date picker's
	 * first selection.
	 */
	private int year;
	private int month;
	private int day;
	private Calendar cal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_enter_number);
		manager = new SessionManager(getApplicationContext());
		constant = new Constant(getApplicationContext());
		appControler = new AppControler(getApplicationContext());
		mobile = (EditText) findViewById(R.id.mobile);
		dob = (EditText) findViewById(R.id.dob);
		mobilebox = (LinearLayout) findViewById(R.id.mobilebox);
		namebox = (LinearLayout) findViewById(R.id.linearLayout1);
		dobbox = (LinearLayout) findViewById(R.id.linearLayout);
		gender = (RadioGroup) findViewById(R.id.gender);
		button = (Button) findViewById(R.id.button);
		gender_text = (TextView) findViewById(R.id.gender_text);
		optional = (TextView) findViewById(R.id.optional);
		title_txt = (TextView) findViewById(R.id.titleregistration);
		access = (TextView) findViewById(R.id.access);
		access.setTypeface(appControler.getGeoRegular());
		optional.setTypeface(appControler.getGeoRegular());
		gender_text.setTypeface(appControler.getGeoRegular());
		title_txt.setTypeface(appControler.getGeogrotesqueStencil());
		appControler = new AppControler(getApplicationContext());
		pd = new MyProgressDialog(this);
		name = (EditText) findViewById(R.id.name);
		name.setTypeface(appControler.getGeoRegular());
		mobile.setTypeface(appControler.getGeoRegular());
		dob.setTypeface(appControler.getGeoRegular());
		btn = (EditText) findViewById(R.id.button_text);
		button.setTypeface(appControler.getGeogrotesqueStencil());

		btn.setTypeface(appControler.getGeoRegular());
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		textView4 = (TextView) findViewById(R.id.textView4);
		textViewfive = (TextView) findViewById(R.id.textViewfive);
		gender = (RadioGroup) findViewById(R.id.gender);
		// showDialog(0) reaches onCreateDialog on first use. The activity then keeps that dialog,
		// so later taps reopen the same picker.
		dob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		textView4.setText(Html.fromHtml(" <u>T&C</u>"));
		textViewfive.setText(Html.fromHtml("<u>Privacy Policy and </u>"));
		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EnterNumberActivity.this,
						TermsAndConditions.class);
				// Both links open the same URL and differ only in "pos", which is 1 for T&C and 2
				// for the privacy link.
				intent.putExtra("pos", 1);
				intent.putExtra("url",
						"https://content.example/24seven/apis/get_content?alias=term_conditions");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_dialog, R.anim.staystill);
			}
		});
		textViewfive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EnterNumberActivity.this,
						TermsAndConditions.class);
				intent.putExtra("pos", 2);
				intent.putExtra("url",
						"https://content.example/24seven/apis/get_content?alias=term_conditions");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_dialog, R.anim.staystill);

			}
		});
		// This EditText acts as a button: tapping it opens the country popup, and its text becomes
		// the prefix that Dologin puts before the number.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCountryCodes();
			}
		});

		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		client = new AsyncHttpClient();

		// The version name and code are only printed here.
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version = pinfo.versionName;
		verCode = String.valueOf(pinfo.versionCode);
		System.out.println("version" + version + "----" + verCode);
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				termsTapped = true;
			}
		});
		// Starts asynchronously before the submit listener is set. Its result reaches userId at
		// some later point.
		requestUserId();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All three text fields must be non-empty, and only then is the checkbox tested.
				// Both failures show the same toast, and gender is never required.
				if (mobile.getText().toString().isEmpty() || dob.getText().toString().isEmpty() | name.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "Please enter your Mobile Number, Name, Date of Birth and Check T&C.", Toast.LENGTH_SHORT).show();
				} else {
					if (!checkbox.isChecked()) {
						Toast.makeText(getApplicationContext(), "Please enter your Mobile Number, Name, Date of Birth and Check T&C.", Toast.LENGTH_SHORT).show();
					} else {
						Dologin();
					}
				}
			}
		});
		// The keyboard's Done action goes through performClick, so it passes the same checks as a
		// tap on the button.
		mobile.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					button.performClick();
					return true;
				}
				return false;
			}
		});
	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every showDialog call gets a date picker that opens on the date
		// captured in onCreate.
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener =
			new DatePickerDialog.OnDateSetListener() {
				// called when a date is picked; month is zero-based, output is yyyy-MM-dd
				@Override
				public void onDateSet(DatePicker view, int selectedYear,
									  int selectedMonth, int selectedDay) {
					System.out.println("New DAtae" + selectedDay + "------" + selectedMonth);
					// Tested against 9 because the displayed month is selectedMonth + 1. For
					// example, 5 March 2000 arrives as month 2, day 5 and becomes "2000-03-05",
					// while 25 December arrives as month 11 and becomes "2000-12-25".
					if (selectedMonth < 9 && selectedDay < 10) {
						dob.setText(selectedYear + "-0" + (selectedMonth + 1) + "-" + "0" + selectedDay);
					} else if (selectedMonth < 9) {
						dob.setText(selectedYear + "-0" + (selectedMonth + 1) + "-" + selectedDay);
					} else if (selectedDay < 10) {
						dob.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + "0" + selectedDay);
					} else {
						dob.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
					}
				}
			};

	@Override
	public boolean isFinishing() {
		return super.isFinishing();
	}

	/**
	 * Reads the form, builds the signed "pin" request and posts it. The response callbacks then
	 * choose between an error toast and moving on to registration.
	 */
	public void Dologin() {
		// Strips "+" from the code and spaces from the number, then joins them. For example, "+1"
		// and "555 0100" give "15550100".
		mobile_text = btn.getText().toString().replace("+", "") + mobile.getText().toString().replace(" ", "");
		System.out.println("NUMBER " + mobile_text);
		dob_text = dob.getText().toString();
		name_text = name.getText().toString();
		// When no radio is checked, getCheckedRadioButtonId returns -1 and findViewById yields
		// null. The gender extra further down is then skipped.
		checkedGender = (RadioButton) findViewById(gender.getCheckedRadioButtonId());
		// The name is saved to the session before the server answers, so it is kept even if the
		// request fails.
		manager.setName(name_text);

		// Overrides the 30 s set by requestUserId on the shared client.
		client.setTimeout(40000);

		JSONObject jsonParam = null;
		try {
			jsonParam = new JSONObject();
			jsonParam.put("MSN", mobile_text);
			jsonParam.put("UserID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonParam.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The same date string goes into the header and into the signed text, so both sides hash
		// identical input.
		String date = constant.getCurrentDate();
		client.addHeader("Accept", "application/json");
		client.addHeader("Content-Type", "application/json");
		client.addHeader("X-Liquid-DATE", date);
		// request signature: MD5 over date, user id, number and salt
		String md5Hex = constant.getMD5Hex(date + userId + mobile_text + constant.salt);
		client.addHeader("X-Liquid-Signature", md5Hex);
		entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
				"application/json"));
		System.out.println("BaseUrl" + constant.baseUrl + "pin"+jsonParam);
		System.out.println("Signature" + md5Hex + "pin" +date + userId + mobile_text);
		client.post(getApplicationContext(), constant.baseUrl+ "pin", entity, "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								// Paired with onFinish, which the client calls after success or
								// failure, so the dialog is closed either way.
								pd.show();
							}

							@Override
							public void onSuccess(int statusCode, String response) {
								super.onSuccess(statusCode, response);

								try {
									JSONObject json = new JSONObject(response);
									System.out.println("API DATA-->"
											+ response);
									// The order of checks matters: a body with ResponseStatus
									// counts as a wrong number even if it also has "message", and
									// only a body with neither key counts as success.
									if (json.has("ResponseStatus")) {

										Toast.makeText(
												getApplicationContext(),
												"Please enter your Correct Mobile No?",
												Toast.LENGTH_SHORT).show();
									} else if (json.has("message")) {
										Toast.makeText(
												getApplicationContext(),
												"App is already registered from another number on this device. Please enter the correct number to proceed.",
												Toast.LENGTH_LONG).show();
									} else {
										System.out.println("Params"
												+ json.toString());

										System.out.println("Params"
												+ userid + "------" + dob_text);
										Intent i = new Intent(EnterNumberActivity.this, RegistrationActivity.class);
										// The activity also finishes right after starting the next
										// screen, so Back does not return to this form.
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.putExtra("DOB", dob_text);
										i.putExtra("name", name_text);
										i.putExtra("Msn", mobile_text);
										i.putExtra("UserId", userId);
										// When checkedGender is null the NullPointerException is
										// swallowed and no gender extra is sent.
										try {
											i.putExtra("gender", checkedGender.getText().toString());
										} catch (Exception e) {
										}
										startActivity(i);
										finish();

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable error,
												  String content) {
								super.onFailure(error, content);
								System.out.println("ParamsError" + content);
								JSONObject response = null;
								// no body comes with a timeout or a lost connection
								if (content != null) {
									try {
										response = new JSONObject(content);
										// Only a body shaped like
										// {"ResponseStatus":{"Message":...}} produces a toast. Any
										// other JSON is ignored, and a wrong shape throws
										// JSONException, which is caught.
										if (response.has("ResponseStatus")) {

											Toast.makeText(getApplicationContext(),
													response.getJSONObject("ResponseStatus").getString("Message"), Toast.LENGTH_LONG)
													.show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFinish() {
								Log.e("FINISH_LOG", "login finished");
								if (pd != null || pd.isShowing()) {
									pd.dismiss();
								}
							}
						});

	}

	/**
	 * The per-device ANDROID_ID setting is sent as UDID in the "app" request.
	 */
	public String getAndroidId() {

		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return android_id;
	}

	/**
	 * Rebuilds the country list from the resource array on every open. The item click handler
	 * indexes countryList by position, so it must be the list handed to the adapter.
	 */
	private void showCountryCodes() {
		LayoutInflater layoutInflater
				= (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// inflate the custom popup layout
		final View inflatedView = layoutInflater.inflate(R.layout.new_popup, (ViewGroup) findViewById(R.id.new_view));
		countryList = new ArrayList<Country>();
		countrycodes = getResources().getStringArray(R.array.country_codes);

		for (int i = 0; i < countrycodes.length; i++) {
			System.out.println("THIs Values--->" + countryList.size());
			countryList.add(new Country(countrycodes[i]));
			System.out.println("THIs Values--->" + countryList.size());
		}
		System.out.println("THIs Values--->" + countryList.size());

		popupWindow = new PopupWindow();
		popupWindow.setAnimationStyle(R.style.DialogAnimation);
		popupWindow.setContentView(inflatedView);
		popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		// show at the bottom of the screen
		popupWindow.showAtLocation(inflatedView, Gravity.BOTTOM, 0, 0);
		// These flags change after the popup is already showing, and update() applies them to the
		// visible window.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.update();
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		// get a reference to the listview of the popup menu
		ListView deepLinkFlagsLV = (ListView) inflatedView.findViewById(R.id.country_list);
		ImageButton cancel_btn = (ImageButton) inflatedView.findViewById(R.id.pop_can);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		deepLinkFlagsLV.setAdapter(new CountryListArrayAdapter(this,
				countryList));

		deepLinkFlagsLV
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						// keep only the digits of the selected dialling code
						String code = countryList.get(position).getCode();
						// Removes every non-digit, so a code such as "+1 " becomes "1" and is
						// shown as "+1". A code with no digits leaves just "+".
						String code_number = code.replaceAll("\\D+", "");
						btn.setText("+" + code_number);
						popupWindow.dismiss();
					}
				});

	}

	/**
	 * Posts InstanceId and UDID to the "app" endpoint. Its signature covers only date, instanceId
	 * and salt, while the "pin" signature adds the user id and number.
	 */
	public String requestUserId() {
		JSONObject jsonParam = null;
		try {
			jsonParam = new JSONObject();
			jsonParam.put("InstanceId", instanceId);
			jsonParam.put("UDID", getAndroidId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonParam.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String date = constant.getCurrentDate();
		String md5Hex = constant.getMD5Hex(date + instanceId + constant.salt);

		// This timeout and these headers stay on the shared client until Dologin sets its own.
		client.setTimeout(30000);
		client.addHeader("Accept", "application/json");
		client.addHeader("Content-Type", "application/json");
		client.addHeader("X-Liquid-DATE", date);
		client.addHeader("X-Liquid-Signature", md5Hex);

		entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		client.post(getApplicationContext(), constant.baseUrl + "app", entity, "application/json", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				System.out.println("Succsess-->" + response);
				JSONObject json = null;
				try {
					json = new JSONObject(response);
					// If the key is missing, the exception is swallowed and userId keeps its
					// earlier value.
					userId = json.getString("UserId");
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failure is only logged, so userId stays null and any later submit sends no
				// UserID.
				System.out.println("Error-->" + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		// the request is asynchronous, so this may still be the previous value
		return userId;
	}
}
