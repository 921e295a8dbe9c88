/*
 * Holds the parameters of a Facebook share short-link request as a JSON object filled through a
 * builder, and checks that the thirteen values it needs are present. The Builder seeds defaults
 * for os, type, data_version, title, content and payload and keeps the request URL outside the
 * JSON. Each setter then writes its key unconditionally, replacing a default or an earlier value.
 * Getters read keys back with "" for a missing key, getParamsJson serialises the object, and
 * isAvailable prints any missing names to standard output.
 */
package com.caltanix.sdk.shortlink.config;

import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.google.gson.JsonObject;

public class CGSLFacebookConfig extends CGShortLinkBaseConfig {

  /**
   * Public names equal to the JSON keys the setters write; for example ANDROID_MAIN_ACTIVITY is
   * "android_class" and IMAGE_URL is "img_url".
   */
  public static final String  FACEBOOK_APP_ID = "facebook_app_id";

  public static final String  TITLE = "title";

  public static final String  CONTENT = "content";

  public static final String  ANDROID_MAIN_ACTIVITY = "android_class";

  public static final String IMAGE_URL = "img_url";

  public static final String IOS_SCHEMA_URL = "ios_url";

  @Override
  public String getRequestUrl(){
    return this.mRequestUrl;
  }

  @Override
  public String getParamsJson() {
    // Returns "" instead of serialising when no JSON object has been assigned.
    if(mJsonObject != null){
      return mJsonObject.toString();
    }
    return "";
  }

  @Override
  public String getDomain(){

    if (mJsonObject.has("host")) {
      return mJsonObject.get("host").getAsString();
    }
    return "";
  }

  @Override
  public String getBaseLink(){
    if(mJsonObject.has("deep_link")){
      return mJsonObject.get("deep_link").getAsString();
    }
    return "";
  }

  @Override
  public String getPayLoad(){
    if(mJsonObject.has("payload")){
      return mJsonObject.get("payload").getAsString();
    }
    return "";
  }


  @Override
  public String getAppleAppStoreId(){
    if(mJsonObject.has("app_store_id")){
      return mJsonObject.get("app_store_id").getAsString();
    }
    return "";
  }

  @Override
  public String getAndroidPackageName(){
    if(mJsonObject.has("package_name")){
      return mJsonObject.get("package_name").getAsString();
    }
    return "";
  }

  @Override
  public String getIosBundleId(){
    if(mJsonObject.has("ios_bundle_id")){
      return mJsonObject.get("ios_bundle_id").getAsString();
    }
    return "";
  }

  @Override
  public String getSenderId(){
    if(mJsonObject.has("sender_id")){
      return mJsonObject.get("sender_id").getAsString();
    }
    return "";
  }

  /**
   * Private getters for required values with no public accessor; isAvailable is their only caller.
   */
  private String getAppId(){
    if(mJsonObject.has("app_id")){
      return mJsonObject.get("app_id").getAsString();
    }
    return "";
  }

  private String getDataVersion(){
    if(mJsonObject.has("data_version")){
      return mJsonObject.get("data_version").getAsString();
    }
    return "";
  }

  private String getGameId(){
    if(mJsonObject.has("game_id")){
      return mJsonObject.get("game_id").getAsString();
    }
    return "";
  }

  private String getImageUrl(){
    if(mJsonObject.has("img_url")){
      return mJsonObject.get("img_url").getAsString();
    }
    return "";
  }

  private String getFacebookAppId(){
    if(mJsonObject.has("facebook_app_id")){
      return mJsonObject.get("facebook_app_id").getAsString();
    }
    return "";
  }

  private String getAndroidMainActivity(){
    if(mJsonObject.has("android_class")){
      return mJsonObject.get("android_class").getAsString();
    }
    return "";
  }

  private String getIosSchemaUrl(){
    if(mJsonObject.has("ios_url")){
      return mJsonObject.get("ios_url").getAsString();
    }
    return "";
  }

  @Override
  public boolean isAvailable(StringBuilder msg) {
    if(msg == null){
      msg = new StringBuilder();
    }

    // The request URL is not among the checks, and title, content and payload are never checked,
    // since the Builder seeds them with "". data_version is checked but starts as "2.0", so it
    // passes unless dataVersion replaces it.
    boolean available = true;
    if(isEmpty(getDomain())){
      msg.append("domain");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getBaseLink())){
      msg.append("BaseLink");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getAppleAppStoreId())){
      msg.append("AppleAppStoreId");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getAndroidPackageName())){
      msg.append("AndroidPackageName");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getIosBundleId())){
      msg.append("IosBundleId");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getSenderId())){
      msg.append("SenderId");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getAppId())){
      msg.append("AppId");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getDataVersion())){
      msg.append("DataVersion");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getGameId())){
      msg.append("GameId");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getImageUrl())){
      msg.append("ImageUrl");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getAndroidMainActivity())){
      msg.append("AndroidMainActivity");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getFacebookAppId())){
      msg.append("FacebookAppId");
      msg.append(",");
      available = false;
    }

    if(isEmpty(getIosSchemaUrl())){
      msg.append("IosSchemaUrl");
      msg.append(",");
      available = false;
    }

    // Example: with only FacebookAppId and IosSchemaUrl missing, the printed text is
    // "FacebookAppId,IosSchemaUrl,are lost!"; a builder the caller passed in keeps that text.
    if(!available){
      msg.append("are lost!");
      //终端报错误信息日志
      System.out.println(msg.toString());
    }

    return available;

  }

  @Override
  public CGBuildShortLinkType getType() {
    return CGBuildShortLinkType.CGBuildShortLinkTypeFacebook;
  }


  public static class Builder{
    private CGSLFacebookConfig config;

    /**
     * The defaults make data_version "2.0" and title, content and payload "", so these keys exist
     * even if their setters are never called.
     */
    public Builder(String requestUrl){
      config = new CGSLFacebookConfig();
      config.mJsonObject = new JsonObject();
      config.mJsonObject.addProperty("os","android");
      config.mJsonObject.addProperty("type","fbshare");
      config.mJsonObject.addProperty("data_version","2.0");
      config.mJsonObject.addProperty("title","");
      config.mJsonObject.addProperty("content","");
      config.mJsonObject.addProperty("payload","");

      config.mRequestUrl = requestUrl;

    }

    /**
     * Unlike the Adjust builder, these setters do no empty check: any value, "" included, replaces
     * the key, so for example dataVersion("") overwrites the seeded "2.0".
     */
    public Builder domain(String domain){
      config.mJsonObject.addProperty("host",domain);
      return this;
    }

    public Builder baseLink(String baseLink){
      config.mJsonObject.addProperty("deep_link",baseLink);
      return this;
    }

    public Builder payload(String payload){
      config.mJsonObject.addProperty("payload",payload);
      return this;
    }

    public Builder appStoreId(String appStoreId){
      config.mJsonObject.addProperty("app_store_id",appStoreId);
      return this;
    }

    public Builder androidPackageName(String androidPackageName){
      config.mJsonObject.addProperty("package_name",androidPackageName);
      return this;
    }

    public Builder iosBundleId(String iosbundleId){
      config.mJsonObject.addProperty("ios_bundle_id",iosbundleId);
      return this;
    }

    public Builder senderId(String senderId){
      config.mJsonObject.addProperty("sender_id",senderId);
      return this;
    }

    public Builder appId(String appId){
      config.mJsonObject.addProperty("app_id",appId);
      return this;
    }

    public Builder dataVersion(String dataversion){
      config.mJsonObject.addProperty("data_version",dataversion);
      return this;
    }

    public Builder gameId(String gameid){
      config.mJsonObject.addProperty("game_id",gameid);
      return this;
    }

    public Builder imageUrl(String imageurl){
      config.mJsonObject.addProperty("img_url",imageurl);
      return this;
    }

    public Builder title(String title){
      config.mJsonObject.addProperty("title",title);
      return this;
    }

    public Builder content(String content){
      config.mJsonObject.addProperty("content",content);
      return this;
    }

    public Builder androidMainActivity(String mainactivity){
      config.mJsonObject.addProperty("android_class",mainactivity);
      return this;
    }

    public Builder fbAppId(String fbappid){
      config.mJsonObject.addProperty("facebook_app_id",fbappid);
      return this;
    }

    public Builder iosSchemaUrl(String schemaUrl){
      config.mJsonObject.addProperty("ios_url",schemaUrl);
      return this;
    }

    /**
     * Returns the same instance the setters write to, so setter calls made after build still
     * change it.
     */
    public CGSLFacebookConfig build(){
      return config;
    }

  }
}
