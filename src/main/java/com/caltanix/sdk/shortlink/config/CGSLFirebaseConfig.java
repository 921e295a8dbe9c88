package com.caltanix.sdk.shortlink.config;

import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.google.gson.JsonObject;

/**
 * Short-link config for the Firebase type. All fields live in one JSON object, which getParamsJson
 * sends whole, including the fixed "os" and "type" entries the Builder adds.
 */
public class CGSLFirebaseConfig extends  CGShortLinkBaseConfig {
    protected static final String LOG_TAG = "CGSLFirebaseConfig";

    /**
     * Private so instances come only from Builder, which always sets mJsonObject before handing
     * the object out.
     */
    private CGSLFirebaseConfig() {
    }

    @Override
    public String getRequestUrl() {
        return mRequestUrl;
    }


    @Override
    public String getParamsJson() {
        return mJsonObject.toString();
    }

    @Override
    public String getDomain() {
        // Each getter returns "" for a missing key, so isAvailable can test every field the same
        // way.
        if(mJsonObject.has("host")){
            return mJsonObject.get("host").getAsString();
        }
        return "";
    }

    @Override
    public String getBaseLink() {
        if(mJsonObject.has("deep_link")){
            return mJsonObject.get("deep_link").getAsString();
        }
        return "";
    }

    @Override
    public String getPayLoad() {
        if(mJsonObject.has("payload")){
            return mJsonObject.get("payload").getAsString();
        }
        return "";
    }

    @Override
    public String getAppleAppStoreId() {
        if(mJsonObject.has("app_store_id")){
            return mJsonObject.get("app_store_id").getAsString();
        }
        return "";
    }

    @Override
    public String getAndroidPackageName() {
        if(mJsonObject.has("package_name")){
            return mJsonObject.get("package_name").getAsString();
        }
        return "";
    }

    @Override
    public String getIosBundleId() {
        if(mJsonObject.has("ios_bundle_id")){
            return mJsonObject.get("ios_bundle_id").getAsString();
        }
        return "";
    }

    @Override
    public String getSenderId() {
        if(mJsonObject.has("sender_id")){
            return mJsonObject.get("sender_id").getAsString();
        }
        return "";
    }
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

    private String getGameId() {
        if(mJsonObject.has("game_id")){
            return mJsonObject.get("game_id").getAsString();
        }
        return "";
    }

    /**
     * Checks nine required fields; payload is not among them. Each missing name is appended with a
     * trailing comma, then "are lost!" is added: missing domain and SenderId gives
     * "domain,SenderId,are lost!". Returns true only when all nine are present.
     */
    @Override
    public boolean isAvailable(StringBuilder errorMsgBuilder) {
        // With a null argument the message goes into a local builder and is only printed, so the
        // caller sees just the boolean.
        if (errorMsgBuilder == null) {
            errorMsgBuilder = new StringBuilder();
        }
        boolean ifInitFirebase = true;
        if (isEmpty(getDomain())) {
            errorMsgBuilder.append("domain").append(",");
            ifInitFirebase = false;
        }
        if (isEmpty(getBaseLink())) {
            ifInitFirebase = false;
            errorMsgBuilder.append("BaseLink").append(",");
        }
        if(isEmpty(getAppleAppStoreId())){
            ifInitFirebase = false;
            errorMsgBuilder.append("AppleAppStoreId").append(",");
        }
        if(isEmpty(getAndroidPackageName())){
            ifInitFirebase = false;
            errorMsgBuilder.append("AndroidPackageName").append(",");
        }
        if(isEmpty(getIosBundleId())){
            ifInitFirebase = false;
            errorMsgBuilder.append("IosBundleId").append(",");
        }
        if(isEmpty(getSenderId())){
            ifInitFirebase = false;
            errorMsgBuilder.append("SenderId").append(",");
        }
        if(isEmpty(getAppId())){
            ifInitFirebase = false;
            errorMsgBuilder.append("AppId").append(",");
        }
        if(isEmpty(getDataVersion())){
            ifInitFirebase = false;
            errorMsgBuilder.append("DataVersion").append(",");
        }
        if(isEmpty(getGameId())){
            ifInitFirebase = false;
            errorMsgBuilder.append("GameId").append(",");
        }

        if(!ifInitFirebase){
            errorMsgBuilder.append("are lost!");
            System.out.println(errorMsgBuilder.toString());
        }
        return ifInitFirebase;
    }

    @Override
    public CGBuildShortLinkType getType() {
        return CGBuildShortLinkType.CGBuildShortLinkTypeFirebase;
    }


    public static class Builder{
        /**
         * The builder mutates this one instance and build returns it without copying, so setter
         * calls made after build still change the returned config.
         */
        private CGSLFirebaseConfig currentLog;
        public Builder(String url) {
            currentLog = new CGSLFirebaseConfig();
            currentLog.mJsonObject = new JsonObject();
            currentLog.mJsonObject.addProperty("os","android");
            currentLog.mJsonObject.addProperty("type","firebase");
            currentLog.mRequestUrl = url;

        }

        /**
         * Calling any setter again overwrites the earlier value for that key.
         */
        public Builder appId(String appId) {
            currentLog.mJsonObject.addProperty("app_id",appId);
            return this;
        }
        public Builder dataVersion(String dataversion) {
            currentLog.mJsonObject.addProperty("data_version",dataversion);
            return this;
        }
        public Builder gameId(String gameid) {
            currentLog.mJsonObject.addProperty("game_id",gameid);
            return this;
        }

        public Builder domain(String domain) {
            // Input that isEmpty reports as empty is stored as "", so the key exists after this
            // call. appId, dataVersion, gameId and senderId store their argument unchanged
            // instead.
            currentLog.mJsonObject.addProperty("host",currentLog.isEmpty(domain) ? "":domain);
            return this;
        }

        public Builder baseLink(String baseLink) {
            currentLog.mJsonObject.addProperty("deep_link",currentLog.isEmpty(baseLink) ? "":baseLink);
            return this;
        }

        public Builder payload(String payload) {
            currentLog.mJsonObject.addProperty("payload",currentLog.isEmpty(payload) ? "":payload);
            return this;
        }

        public Builder appStoreId(String appStoreId) {
            currentLog.mJsonObject.addProperty("app_store_id",currentLog.isEmpty(appStoreId) ? "":appStoreId);
            return this;
        }

        public Builder androidPackageName(String androidPackageName) {
            currentLog.mJsonObject.addProperty("package_name",currentLog.isEmpty(androidPackageName) ? "":androidPackageName);
            return this;
        }

        public Builder iosBundleId(String iosbundleId) {
            currentLog.mJsonObject.addProperty("ios_bundle_id",currentLog.isEmpty(iosbundleId) ? "":iosbundleId);
            return this;
        }
        public Builder senderId(String senderId) {
            currentLog.mJsonObject.addProperty("sender_id",senderId);
            return this;
        }



        public CGSLFirebaseConfig build() {
            return currentLog;
        }
    }
}
