/*
 * Lets a signed-in user refer someone by mobile number: the number is typed or taken from a picked
 * contact, and the country code is chosen from a popup list. Sending first asks the server whether
 * the number can be referred, signing the GET with the date, user ID, number and a salt. On a 200
 * reply it opens the device SMS app, prefilled with the server's template, and then records the
 * referral with a signed POST. The picked-contact flow can stop for the contacts permission and
 * resume from the permission callback.
 */
package com.evdevan.tfs.twentyfourseven;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the click handlers and the HTTP callbacks, so everything
 * here runs on the main thread.
 */
public class ReferActivity extends AppCompatActivity {
	
	AutoCompleteTextView mobile;
	ImageView contact;
	EditText button_txt;
	TextView refer_text;
	Button button;
	Button cancel;
	SessionManager sessionManager;
	TextView title;
	Constant constant;
	TextView txt;
	/**
	 * Public key name; nothing in this class reads or writes it.
	 */
	public static String RESULT_CONTRYCODE = "countrycode";

	
	/**
	 * Grows by one entry for each contact number picked, and backs the autocomplete suggestions on
	 * the mobile field.
	 */
	List<String> list_contact;
	AppControler appControler;
	/**
	 * Request code for the contact picker, matched in onActivityResult.
	 */
	private final static int REQUEST_CODE_PICK_CONTACTS = 1;
	private Uri uriContact;	
	private String contactID;    // contacts unique ID
	/**
	 * Permission request code used only by retrieveContactNumber; it is the only code
	 * onRequestPermissionsResult acts on.
	 */
	private static final int READ_CONTACTS = 2;

	AsyncHttpClient client;
	/**
	 * Reassigned by each sendRefral call to carry that call's JSON body.
	 */
	StringEntity entity = null;
	Boolean isInternetPresent;
	ConnectionDetector cd;
	ProgressDialog pDialog;
	
	/**
	 * Both permission requests in onCreate use this code, so their results fall outside the switch
	 * in onRequestPermissionsResult and trigger nothing.
	 */
	int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
	/**
	 * Country code digits followed by the mobile digits, rebuilt before each request, e.g. "+44"
	 * and "7700 900123" give "447700900123".
	 */
	String mobile_text;
	
	
	String[] countrycodes;
	String[] countrynames;
	PopupWindow popupWindow;
	List<Country> countryList;
	public ImageView share;
	public ImageView refresh;
	public ImageView imageButton;
	int number;
	LayoutInflater mInflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the framework rejects them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_refer);


		if (ContextCompat.checkSelfPermission(ReferActivity.this,
				Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED) {

			// When a rationale should be shown, nothing happens and no request is made; the
			// contact flow asks again later when needed.
			if (ActivityCompat.shouldShowRequestPermissionRationale(ReferActivity.this,
					Manifest.permission.READ_CONTACTS)) {

			} else {
				ActivityCompat.requestPermissions(ReferActivity.this,
						new String[]{Manifest.permission.READ_CONTACTS},
						MY_PERMISSIONS_REQUEST_READ_CONTACTS);
			}
		}


		if (ContextCompat.checkSelfPermission(ReferActivity.this,
				Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(ReferActivity.this,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {

			} else {
				ActivityCompat.requestPermissions(ReferActivity.this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_READ_CONTACTS);
			}
		}
		// Keeps the tab screen's static drawer closed and locked while this screen is shown.
		TabActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		sessionManager=new SessionManager(getApplicationContext());
		constant=new Constant(getApplicationContext());
		list_contact=new ArrayList<>();

		client = new AsyncHttpClient();
		TabActivity.new_count=0;
		cd = new ConnectionDetector(getApplicationContext());
		// Sampled once at creation; the failure handler queries the detector again instead of
		// using this value.
		isInternetPresent = cd.isConnectingToInternet();
		sessionManager = new SessionManager(getApplicationContext());

		appControler = new AppControler(getApplicationContext());
		mobile = (AutoCompleteTextView) findViewById(R.id.mobile);
		mobile.setTypeface(appControler.getGeoRegular());

		contact = (ImageView) findViewById(R.id.contact);
		refer_text = (TextView) findViewById(R.id.refer_text);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setTypeface(appControler.getGeogrotesqueStencil());
		title = (TextView) findViewById(R.id.title);

		refer_text.setTypeface(appControler.getGeoRegular());
		title.setTypeface(appControler.getGeogrotesqueStencil());

		button_txt = (EditText) findViewById(R.id.button_text);
		button_txt.setTypeface(appControler.getGeoRegular());
		button = (Button) findViewById(R.id.send);
		button.setTypeface(appControler.getGeogrotesqueStencil());
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);


		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel and Back both return to TabActivity with CLEAR_TOP, dropping this screen
				// from the stack, with no transition animation.
				Intent intent = new Intent(getApplicationContext(), TabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);

			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The keyboard is hidden before any toast or progress dialog appears. Only an
				// empty field is rejected here; the number's format is never checked before
				// sending.
				imm.hideSoftInputFromWindow(mobile.getWindowToken(), 0);
				if(!mobile.getText().toString().isEmpty()){
					CheckReferal();
				}else{
					Toast.makeText(getApplicationContext(),"Please enter your Mobile Number!", Toast.LENGTH_SHORT).show();
				}


			}
		 });




		contact.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View view) {
				openContect();					
			}
		});
		
		// The keyboard's Done action acts like tapping Send; returning true marks the event as
		// handled.
		mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					button.performClick();
					return true;
				} else {
					return false;
				}
			}
		});

		// The country code field opens the code picker popup when tapped instead of being typed
		// into.
		button_txt.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View view) {
				showCountryCodes();
			}

		});


	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), TabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(0, 0);

	}
	private void openContect() {
		
  	
	
		// using native contacts selection
		// Intent.ACTION_PICK = Pick an item from the data, returning what was selected.
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
	          

	  	
	  }


	  @Override
	  public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);
          
	    // Only the picker's request code is handled; a cancelled pick leaves the field unchanged.
	    switch (reqCode) {
	        case (REQUEST_CODE_PICK_CONTACTS) :
	            if (resultCode == Activity.RESULT_OK) {
	            	
	                Log.d("RESULT", "Response: " + data.toString());
	                uriContact = data.getData();
	                retrieveContactNumber();
	                 }


	               
	    }
	}

	 /**
	  * Makes two queries: the picked contact URI gives its ID, then the phone table gives the
	  * first mobile-type number for that ID. Reading numbers needs READ_CONTACTS; without it the
	  * method asks and returns, and onRequestPermissionsResult calls it again once granted.
	  * contactID is a field so it survives that round trip.
	  */
	 private void retrieveContactNumber() {
	        String contactNumber = null;
	       
	        // getting contacts ID
	        Cursor cursorID = getContentResolver().query(uriContact,
	                new String[]{ContactsContract.Contacts._ID},
	                null, null, null);

	        // An empty cursor leaves contactID as it was from any earlier pick.
	        if (cursorID.moveToFirst()) {

	            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
	           
	        }

	        cursorID.close();

	        Log.d("RESULT", "Contact ID: " + contactID);

	        // the phone numbers need the contacts permission: asked for here, the number is read once granted
	        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
	            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS);
	            return;
	        }

	        // Using the contact ID now we will get contact phone number
	        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
	               
	                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
	                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
	                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
	                 
	                new String[]{contactID},
	                 
	                null);

	        // Only the first matching row is used. A contact with no mobile-type number leaves
	        // contactNumber null, which gives the toast below.
	        if (cursorPhone.moveToFirst()) {
	            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	            list_contact.add(contactNumber);
	        }


	        cursorPhone.close();
	        
	        if(contactNumber!=null){
	        	
	            // With a "+" the number is taken as international, so all non-digits are removed
	            // and the digits of the selected country code are stripped from the front, e.g.
	            // "+44 7700 900123" with "+44" selected gives "447700900123" and then
	            // "7700900123". If the code doesn't match the start, the digits stay whole.
	            if(contactNumber.contains("+")){
	            	// without the country code on the screen, whatever its length
	            	String cn = contactNumber.replaceAll("\\D+","").replaceFirst("^" + button_txt.getText().toString().replaceAll("\\D+",""), "");
	            	String NMobile=cn.replaceAll("\\D+","");
	            mobile.setText(NMobile);	
	            }else{
	            	// Without "+" only the non-digits are removed, e.g. "07700 900123" gives
	            	// "07700900123".
	            	String NMobile=contactNumber.replaceAll("\\D+","");
	            mobile.setText(NMobile);	
	            }
	        }else{
	        	 Toast.makeText(ReferActivity.this, "Your contact not have a valid mobile number!", Toast.LENGTH_SHORT).show();
	        }

	       
	        Log.d("RESULT", "Contact Phone Number: " + contactNumber);
	        // A new adapter is built from the whole list on every pick, so earlier picks stay
	        // available as suggestions.
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_dropdown_item_1line, list_contact);

		
	        mobile.setAdapter(adapter);

	    }

	/**
	 * Null or empty input returns false without running the pattern; anything else must match
	 * Patterns.PHONE in full.
	 */
	private boolean isValidPhoneNumber(CharSequence phoneNumber) {
		boolean isValid = false;

		if (!TextUtils.isEmpty(phoneNumber)) {
			isValid = Patterns.PHONE.matcher(phoneNumber).matches();
		}

		return isValid;
	}

	/**
	 * Checks with the server whether the entered number may be referred. The GET URL holds the
	 * user ID and combined number, and the signature header hashes the date header value, user ID,
	 * combined number and salt, in that order. The server presumably rebuilds the same string, so
	 * changing any part or its order breaks the check. On success this leads on to sendRefral.
	 */
	public void CheckReferal(){

		mobile_text=button_txt.getText().toString().replace("+","")+mobile.getText().toString().replace(" ","");

		String	date=constant.getCurrentDate();
		client.addHeader("Accept", "application/json");
		client.addHeader("Content-Type", "application/json");
		client.addHeader("X-Liquid-DATE", date);
		String signature=date+sessionManager.getUserId()+mobile_text+constant.salt;
		String hashedsignature=constant.getMD5Hex(signature);
		System.out.println("MESSAGE---->" + mobile_text);
		client.addHeader("X-Liquid-Signature", hashedsignature);
		System.out.println("BaseUrl" + constant.baseUrl+"ValidReferral/" +sessionManager.getUserId()+"/"+mobile_text);
		System.out.println("Signature" + hashedsignature + "pin" + date + sessionManager.getUserId()+mobile_text);
		// Timeout is in milliseconds, here 30 seconds.
		client.setTimeout(30000);


		client.get(getApplicationContext(),constant.baseUrl+"ValidReferral/" +sessionManager.getUserId()+"/"+mobile_text, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// show dialog
				pDialog = new ProgressDialog(ReferActivity.this);
				pDialog.setMessage("Please Wait...");
				pDialog.setIndeterminate(false);
				pDialog.show();

			}
			@Override
			public void onSuccess(int statusCode, String sresponse) {
				super.onSuccess(statusCode, sresponse);

				try {
					System.out.println("Params----Vak" +statusCode+ sresponse);
					// A null body is reported as an already registered number, the same as a
					// non-200 success.
					if(sresponse==null){
						Toast.makeText(getApplicationContext(), "Your Referral Mobile number is already registered!", Toast.LENGTH_SHORT).show();
					}else{
					// Parsing happens before the status check, so invalid JSON or a missing
					// SmsTemplate key ends in the catch below, and no SMS is opened and no
					// referral recorded.
					JSONObject obj=new JSONObject(sresponse);
						if(statusCode==200){
							Intent sendIntent = null;
							// The SMS intent differs by exact API level: KitKat, Lollipop and any
							// level not listed use smsto with the MMS-SMS type, Jelly Bean puts
							// the number in the sms: URI, and Marshmallow uses sms: with an
							// address extra. The address is the mobile field alone, without the
							// country code.
							if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
								sendIntent = new Intent(Intent.ACTION_VIEW);
								sendIntent.setData(Uri.parse("smsto:"));
								sendIntent.setType("vnd.android-dir/mms-sms");
								sendIntent.putExtra("address", mobile.getText().toString().replace(" ",""));
								sendIntent.putExtra("sms_body", obj.getString("SmsTemplate"));
							}
							else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {

								sendIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("sms:" + mobile.getText().toString().replace(" ","")));
								sendIntent.putExtra("sms_body", obj.getString("SmsTemplate"));
 							}else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M){
								System.out.println("Params----Vak" + Build.VERSION.SDK_INT+ sresponse);
								sendIntent = new Intent(Intent.ACTION_VIEW);
								sendIntent.setData(Uri.parse("sms:"));
								sendIntent.putExtra("address", mobile.getText().toString().replace(" ",""));
								sendIntent.putExtra("sms_body", obj.getString("SmsTemplate"));
							}else {
								sendIntent = new Intent(Intent.ACTION_VIEW);
								sendIntent.setData(Uri.parse("smsto:"));
								sendIntent.setType("vnd.android-dir/mms-sms");
								sendIntent.putExtra("address", mobile.getText().toString().replace(" ",""));
								sendIntent.putExtra("sms_body",obj.getString("SmsTemplate"));
							}
							try {
								startActivity(sendIntent);
								Log.i("Finished sending SMS...", "");


							} catch (ActivityNotFoundException ex) {
								Toast.makeText(ReferActivity.this, "SMS failed, please try again later.", Toast.LENGTH_SHORT).show();
							}
						// Runs after startActivity even when no SMS app was found, because that
						// exception is caught inside the inner try.
						sendRefral();
						}else{
							Toast.makeText(getApplicationContext(), "Your Referral Mobile number is already registered!", Toast.LENGTH_SHORT).show();

						}
					}
				}catch(JSONException e){
					Toast.makeText(ReferActivity.this, "SMS failed, please try again later.", Toast.LENGTH_SHORT).show();


				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

				System.out.println("Params----Vak" + error.toString());
				// Connectivity is checked again at failure time to choose between the offline
				// dialog and a generic retry toast.
				if (!cd.isConnectingToInternet()) {
					showAlertDialog(ReferActivity.this, "No Internet Connection",
							"You don't have internet connection.", false);
				} else {
					Toast.makeText(ReferActivity.this, "Your referral could not be checked. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				Log.e("FINISH_LOG", "login finished");
				pDialog.dismiss();
			}
		});
	}
	/**
	 * Records the referral after a successful check. It rebuilds the combined number and a fresh
	 * signature from a new date exactly as CheckReferal does, then POSTs {"UserID", "MSN"} as JSON
	 * to the referral endpoint. The reply is only logged. On failure a toast appears; the SMS
	 * screen may already be open by then.
	 */
	public void sendRefral(){

		mobile_text=button_txt.getText().toString().replace("+","")+mobile.getText().toString().replace(" ","");

		String	date=constant.getCurrentDate();
		client.addHeader("Accept", "application/json");
		client.addHeader("Content-Type", "application/json");
		client.addHeader("X-Liquid-DATE", date);
		String signature=date+sessionManager.getUserId()+mobile_text+constant.salt;
		String hashedsignature=constant.getMD5Hex(signature);
		System.out.println("MESSAGE---->" + mobile_text);
		client.addHeader("X-Liquid-Signature", hashedsignature);
		System.out.println("BaseUrl" + constant.baseUrl+"referral/" +sessionManager.getUserId()+"/"+mobile_text);
		System.out.println("Signature" + hashedsignature + "pin" + date + sessionManager.getUserId()+mobile_text);
		client.setTimeout(30000);

		// postData stays non-null unless the JSONObject constructor itself fails; a failed put
		// only logs its stack trace.
		JSONObject postData = null;
		try {
			postData = new JSONObject();
			postData.put("UserID",	sessionManager.getUserId());
			postData.put("MSN", mobile_text);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			entity = new StringEntity(postData.toString());

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();

		}
		// The entity's content type is set in addition to the request's content type argument.
		entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		client.post(getApplicationContext(), constant.baseUrl+"referral/", entity, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String sresponse) {
						super.onSuccess(statusCode, sresponse);



						System.out.println("Params" + sresponse);

					}

					@Override
					public void onFinish() {
						Log.e("FINISH_LOG", "login finished");
						
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(ReferActivity.this, "Your referral could not be recorded. Please try again.", Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * status picks the icon: true shows the success drawable, false the fail drawable. The OK
	 * button has no action of its own; pressing it just closes the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message,
								Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting Icon to Dialog
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
	/**
	 * Builds a new Country list from the country_codes string array each time it opens, so changes
	 * to the resource appear on the next open. The popup fills the screen height, is anchored to
	 * the bottom and is made focusable so the list takes touches.
	 */
	private void showCountryCodes() {
		LayoutInflater layoutInflater
				= (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.new_popup, (ViewGroup) findViewById(R.id.new_view));
		countryList=new ArrayList<Country>();
		countrycodes = getResources().getStringArray(R.array.country_codes);

		for(int i=0;i<countrycodes.length;i++){
			System.out.println("THIs Values--->"+countryList.size());
			Country dto = new Country(countrycodes[i]);
			countryList.add(dto);
			System.out.println("THIs Values--->"+countryList.size());
		}
		System.out.println("THIs Values--->"+countryList.size());

		popupWindow = new PopupWindow();
		popupWindow.setAnimationStyle(R.style.DialogAnimation);
		// Set content view
		popupWindow.setContentView( popupView );
		popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM,0,0 );
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// update() applies the focusable and touchable settings to the popup that is already
		// showing.
		popupWindow.update();
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		ListView listView = (ListView) popupView.findViewById(R.id.country_list);
		ImageButton cancel = (ImageButton) popupView.findViewById(R.id.pop_can);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});


		// Set list adapter
		listView.setAdapter(new CountryListArrayAdapter(this,countryList));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				// Only the digits of the chosen entry's code are kept and prefixed with "+".
				// CheckReferal later removes the "+" and retrieveContactNumber strips these digits
				// from picked numbers.
				String code=countryList.get(pos).getCode();
				String code_number = code.replaceAll("\\D+","");
				button_txt.setText("+"+code_number);
				popupWindow.dismiss();

			}

		});

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		// Only the contact-reading request is handled: a grant resumes the interrupted lookup
		// using the stored contact URI, and a denial does nothing.
		switch (requestCode) {
			case READ_CONTACTS:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					retrieveContactNumber();

				} else {


				}
				return;
		}
	}


}
