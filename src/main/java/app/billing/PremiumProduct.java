/*
 * Maps each premium product to its billing product id, which handlePurchase and SkuDetailsLoader
 * use to match purchases and queries.
 */
package app.billing;

public enum PremiumProduct {
    CODES_BLANCS("code_en_poche_premium"),
    ACADEMY_ONE_MONTH_10_EUROS("code_en_poche_academy_1_month_10"),
    ACADEMY_ONE_YEAR_30_EUROS("code_en_poche_premium_academy"),
    ACADEMY_ONE_YEAR_40_EUROS("code_en_poche_academy_1_year_40");
    
    public String productId;

    PremiumProduct(String productId) {
        this.productId = productId;
    }
}
