/*
 * Holds a request URL and a Gson JSON body describing a Firebase-type short link, and exposes the
 * body both whole (getParamsJson) and key by key. Instances come only from the nested Builder: its
 * constructor creates the JSON object with "os" and "type" preset and records the URL, each setter
 * writes one key, and build returns that same object. Each getter reads its key and falls back to
 * an empty string when the key is absent. isAvailable runs those getters to decide whether every
 * required field was supplied.
 */
package com.caltanix.sdk.shortlink.config;

import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.google.gson.JsonObject;

public class CGSLFirebaseConfig extends  CGShortLinkBaseConfig {
    protected static final String LOG_TAG = "CGSLFirebaseConfig";

    /**
     * Private so that instances come only from Builder, which sets mJsonObject before any getter
     * can run.
     */
    private CGSLFirebaseConfig() {
    }

    @Override
    public String getRequestUrl() {
        return mRequestUrl;
    }


    @Override
    public String getParamsJson() {
        // Serializes every key set so far, including the preset "os" and "type" and keys such as
        // "payload" that isAvailable does not check.
        return mJsonObject.toString();
    }

    @Override
    public String getDomain() {
        if(mJsonObject.has("host")){
            return mJsonObject.get("host").getAsString();
        }
        // An absent key reads as "", so isAvailable treats a never-set field and a field set to ""
        // the same way.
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

    @Override
    public boolean isAvailable(StringBuilder errorMsgBuilder) {
        // A null builder is replaced by a local one, so the message is still built and printed but
        // the caller cannot read it. A non-null builder is appended to, never cleared.
        if (errorMsgBuilder == null) {
            errorMsgBuilder = new StringBuilder();
        }
        boolean available = true;
        // Every check runs even after one fails, so all missing fields are reported together;
        // payload is not checked. For example, with only the host and game id unset, the builder
        // receives "domain,GameId,are lost!" and false is returned.
        if (isEmpty(getDomain())) {
            errorMsgBuilder.append("domain").append(",");
            available = false;
        }
        if (isEmpty(getBaseLink())) {
            available = false;
            errorMsgBuilder.append("BaseLink").append(",");
        }
        if(isEmpty(getAppleAppStoreId())){
            available = false;
            errorMsgBuilder.append("AppleAppStoreId").append(",");
        }
        if(isEmpty(getAndroidPackageName())){
            available = false;
            errorMsgBuilder.append("AndroidPackageName").append(",");
        }
        if(isEmpty(getIosBundleId())){
            available = false;
            errorMsgBuilder.append("IosBundleId").append(",");
        }
        if(isEmpty(getSenderId())){
            available = false;
            errorMsgBuilder.append("SenderId").append(",");
        }
        if(isEmpty(getAppId())){
            available = false;
            errorMsgBuilder.append("AppId").append(",");
        }
        if(isEmpty(getDataVersion())){
            available = false;
            errorMsgBuilder.append("DataVersion").append(",");
        }
        if(isEmpty(getGameId())){
            available = false;
            errorMsgBuilder.append("GameId").append(",");
        }

        // The suffix and console print happen only on failure, so a passing check leaves the
        // caller's builder untouched.
        if(!available){
            errorMsgBuilder.append("are lost!");
            System.out.println(errorMsgBuilder.toString());
        }
        return available;
    }

    @Override
    public CGBuildShortLinkType getType() {
        return CGBuildShortLinkType.CGBuildShortLinkTypeFirebase;
    }


    public static class Builder{
        /**
         * One config shared by all setter calls; build returns it directly, so calling setters
         * after build changes the config already handed out.
         */
        private CGSLFirebaseConfig config;
        public Builder(String url) {
            config = new CGSLFirebaseConfig();
            // Keys are written into the JSON object at once; calling a setter twice for the same
            // key replaces the earlier value.
            config.mJsonObject = new JsonObject();
            config.mJsonObject.addProperty("os","android");
            config.mJsonObject.addProperty("type","firebase");
            config.mRequestUrl = url;

        }

        public Builder appId(String appId) {
            // Unlike domain, baseLink, payload, appStoreId, androidPackageName and iosBundleId,
            // the appId, dataVersion, gameId and senderId setters store the argument as given
            // without passing it through isEmpty.
            config.mJsonObject.addProperty("app_id",appId);
            return this;
        }
        public Builder dataVersion(String dataversion) {
            config.mJsonObject.addProperty("data_version",dataversion);
            return this;
        }
        public Builder gameId(String gameid) {
            config.mJsonObject.addProperty("game_id",gameid);
            return this;
        }

        public Builder domain(String domain) {
            // A value that isEmpty rejects is stored as "", so the key exists but the matching
            // isAvailable check still fails.
            config.mJsonObject.addProperty("host",config.isEmpty(domain) ? "":domain);
            return this;
        }

        public Builder baseLink(String baseLink) {
            config.mJsonObject.addProperty("deep_link",config.isEmpty(baseLink) ? "":baseLink);
            return this;
        }

        public Builder payload(String payload) {
            config.mJsonObject.addProperty("payload",config.isEmpty(payload) ? "":payload);
            return this;
        }

        public Builder appStoreId(String appStoreId) {
            config.mJsonObject.addProperty("app_store_id",config.isEmpty(appStoreId) ? "":appStoreId);
            return this;
        }

        public Builder androidPackageName(String androidPackageName) {
            config.mJsonObject.addProperty("package_name",config.isEmpty(androidPackageName) ? "":androidPackageName);
            return this;
        }

        public Builder iosBundleId(String iosbundleId) {
            config.mJsonObject.addProperty("ios_bundle_id",config.isEmpty(iosbundleId) ? "":iosbundleId);
            return this;
        }
        public Builder senderId(String senderId) {
            config.mJsonObject.addProperty("sender_id",senderId);
            return this;
        }



        public CGSLFirebaseConfig build() {
            return config;
        }
    }
}
