/*
 * Plain data holder for one coupon. It carries strings for image, barcode and overlay URLs,
 * display texts, a background colour, type, version, expiry and amount left, plus integer campaign
 * and coupon ids. There is no logic, validation or parsing; every value is kept exactly as given,
 * so URLs and dates stay raw strings.
 */
package com.evdevan.tfs.twentyfourseven;

public class CoupansModel {

    /**
     * Fields are package-private, so classes in this package can read or write them directly as
     * well as through the accessors.
     */
    String url;
    String OverlayUrl;
    String AmountLeft;
    String thumb_url;
    String description;
    String product_cat;
    String shareable;
    String background_color;
    String topcoupon_image;
    String topcoupon_text;
    String barcode_url;
    String bottomcoupon_text;
    String back_url;
    String type;
    String version;
    String expiry_date;
    int campaign_id;
    int coupon_id;

    /**
     * Leaves every string null and both ids 0 until the setters fill them.
     */
    public CoupansModel() {
    }

    /**
     * Argument order differs from field order. back_url comes second, the two ids sit between
     * bottomcoupon_text and type, and AmountLeft and OverlayUrl come last, so positional callers
     * must follow this signature exactly.
     */
    public CoupansModel(String url, String back_url, String thumb_url, String description,
                        String product_cat, String shareable, String background_color, String topcoupon_image,
                        String topcoupon_text, String barcode_url, String bottomcoupon_text,
                        int campaign_id, int coupon_id,
                        String type,String version,String expiry_date,String AmountLeft,String OverlayUrl) {
        this.url = url;
        this.back_url = back_url;
        this.OverlayUrl=OverlayUrl;
        this.AmountLeft=AmountLeft;
        this.thumb_url = thumb_url;
        this.description = description;
        this.product_cat= product_cat;
        this.shareable = shareable;
        this.background_color = background_color;
        this.topcoupon_image = topcoupon_image;
        this.topcoupon_text = topcoupon_text;
        this.barcode_url = barcode_url;
        this.bottomcoupon_text = bottomcoupon_text;
        this.campaign_id = campaign_id;
        this.coupon_id = coupon_id;
        this.type = type;
        this.version = version;
        this.expiry_date = expiry_date;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {
        return url;
    }

    public void setOverlayUrl(String OverlayUrl) {
        this.OverlayUrl = OverlayUrl;
    }
    public String getOverlayUrl() {
        return OverlayUrl;
    }

    public void setAmountLeft(String AmountLeft) {
        this.AmountLeft = AmountLeft;
    }
    public String getAmountLeft() {
        return AmountLeft;
    }


    /**
     * Accessor names are irregular and must be used as written: setThumburl pairs with
     * getthumburl.
     */
    public void setThumburl(String thumb_url) {
        this.thumb_url = thumb_url;
    }
    public String getthumburl() {
        return thumb_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

    public void setProductcat(String product_cat) {
        this.product_cat = product_cat;
    }
    public String getProductcat() {
        return product_cat;
    }

    /**
     * shareable is kept as a string, so any true or false meaning is decided by whoever reads it.
     */
    public void setShareable(String Shareable) {
        this.shareable = Shareable;
    }
    public String getShareable() {
        return shareable;
    }

    /**
     * setBackgrondcolor pairs with getBackgroundcolor; both use the single background_color field.
     */
    public void setBackgrondcolor(String Background_color) {
        this.background_color = Background_color;
    }
    public String getBackgroundcolor() {
        return background_color;
    }

    public void setTopcouponimage(String Topcoupon_image) {
        this.topcoupon_image = Topcoupon_image;
    }
    public String getTopcouponimage() {
        return topcoupon_image;
    }

    public void setTopcoupontext(String Topcoupon_text) {
        this.topcoupon_text = Topcoupon_text;
    }
    public String getTopcoupontext() {
        return topcoupon_text;
    }


    public void setBarcodeurl(String Barcode_url) {
        this.barcode_url = Barcode_url;
    }
    public String getBarcodeurl() {
        return barcode_url;
    }

    public void setBottomcoupontext(String Bottomcoupon_text) {
        this.bottomcoupon_text = Bottomcoupon_text;
    }
    public String getBottomcoupontext() {
        return bottomcoupon_text;
    }

    public void setCampaignid(int campaign_id) {
        this.campaign_id = campaign_id;
    }
    public int getCampaignid() {
        return campaign_id;
    }

    public void setCouponid(int coupon_id) {
        this.coupon_id = coupon_id;
    }
    public int getCouponid() {
        return coupon_id;
    }


    public void setBack_url(String back_url) {
        this.back_url = back_url;
    }
    public String getBack_url() {
        return back_url;
    }


    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }


    public void setVersion(String version) {
        this.version = version;
    }
    public String getVersion() {
        return version;
    }


    /**
     * The expiry is stored unparsed, and no format is checked here.
     */
    public void setExpirydate(String expiry_date) {
        this.expiry_date = expiry_date;
    }
    public String getExpirydate() {
        return expiry_date;
    }




}
