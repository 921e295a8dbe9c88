/*
 * Builds the Core-tagged payment event in one of two ways. The positional constructor writes every
 * field, even when a value is null. The JsonObject constructor requires six fields and copies the
 * rest only when present. Both finish by setting install_source from stored install_source_network
 * when that value is non-empty.
 */
package com.caltanix.sdk.bi.events;

import android.text.TextUtils;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.google.gson.JsonObject;

/**
 * <pre>
 *     desc   : bi kpi payment event
 * </pre>
 */

public class BiKpiPaymentEvent extends BiBaseEvent implements Proguard {
    /**
     * record KPI game payment
     *
     * @param amount                price
     * @param currency              currency code
     * @param iapProductId          product id
     * @param iapProductName        product name
     * @param iapProductType        product type
     * @param transactionId         id of the applied transaction
     * @param paymentProcessor      payment processor
     * @param dCurrencyReceivedType received currency type
     * @param mCurrencyReceived     currency received
     * @param cItemsReceived        items received
     * @param orderId               order id
     * @param isTest                test flag
     */

    public BiKpiPaymentEvent(String amount, String currency, String iapProductId, String iapProductName
            , String iapProductType, String transactionId, String paymentProcessor, String dCurrencyReceivedType
            , String mCurrencyReceived, String cItemsReceived, String orderId, int isTest) {
        super("payment", EventTag.Core);

        // Exceptions while adding fields are printed and swallowed here, unlike in the JsonObject
        // constructor.
        try {
            properties.addProperty("amount", amount);
            properties.addProperty("currency", currency);
            properties.addProperty("iap_product_id", iapProductId);
            properties.addProperty("iap_product_name", iapProductName);
            properties.addProperty("iap_product_type", iapProductType);
            properties.addProperty("transaction_id", transactionId);
            properties.addProperty("payment_processor", paymentProcessor);
            properties.addProperty("d_currency_received_type", dCurrencyReceivedType);
            properties.addProperty("m_currency_received", mCurrencyReceived);
            properties.addProperty("c_items_received", cItemsReceived);
            properties.addProperty("order_id", orderId);
            // is_test is sent as a number, not as a string.
            properties.addProperty("is_test", isTest);

            // A non-empty stored value replaces any install_source already set by the base
            // constructor; otherwise the base value remains.
            String distributionChannel = LocalStorageUtils.retrieve(ContextConstantUtils.getCurrentActivity(), "install_source_network", null);
            if (!TextUtils.isEmpty(distributionChannel)) {
                properties.addProperty("install_source", distributionChannel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * create from a JSON object of payment params
     * @param paramsJson
     */
    public BiKpiPaymentEvent(JsonObject paramsJson) {
        super("payment", EventTag.Core);

        // These six keys must exist with primitive values. A missing key makes get return null,
        // and the resulting exception escapes this constructor because it has no try block.
        properties.addProperty("amount", paramsJson.get("amount").getAsString());
        properties.addProperty("currency", paramsJson.get("currency").getAsString());
        properties.addProperty("iap_product_id", paramsJson.get("iap_product_id").getAsString());
        properties.addProperty("iap_product_name", paramsJson.get("iap_product_name").getAsString());
        properties.addProperty("iap_product_type", paramsJson.get("iap_product_type").getAsString());
        properties.addProperty("payment_processor", paramsJson.get("payment_processor").getAsString());

        // Optional keys are copied only when present; cg_transaction_id is carried only by this
        // form.
        if (paramsJson.has("transaction_id")) {
            properties.addProperty("transaction_id", paramsJson.get("transaction_id").getAsString());
        }
        if (paramsJson.has("cg_transaction_id")) {
            properties.addProperty("cg_transaction_id", paramsJson.get("cg_transaction_id").getAsString());
        }
        if (paramsJson.has("d_currency_received_type")) {
            properties.addProperty("d_currency_received_type", paramsJson.get("d_currency_received_type").getAsString());
        }
        if (paramsJson.has("m_currency_received")) {
            properties.addProperty("m_currency_received", paramsJson.get("m_currency_received").getAsString());
        }
        if (paramsJson.has("c_items_received")) {
            properties.addProperty("c_items_received", paramsJson.get("c_items_received").getAsString());
        }
        if (paramsJson.has("order_id")) {
            properties.addProperty("order_id", paramsJson.get("order_id").getAsString());
        }
        if (paramsJson.has("is_test")) {
            // is_test is read as an int, so a non-numeric value throws.
            properties.addProperty("is_test", paramsJson.get("is_test").getAsInt());
        }

        String distributionChannel = LocalStorageUtils.retrieve(ContextConstantUtils.getCurrentActivity(), "install_source_network", null);
        if (!TextUtils.isEmpty(distributionChannel)) {
            properties.addProperty("install_source", distributionChannel);
        }

    }

}
