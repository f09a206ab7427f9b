/*
 * Describes one purchasable plan and supplies two built-in plans, month and year, gathered into a
 * single list.
 */
package com.zalsavex.chatassist.pay

data class PlanInfo(
    val id: String,
    val name: String,
    val priceYuan: Double,
    val priceFen: Int,
    val days: Int,
    val dailyLimit: Int,
    val label: String,
    val popular: Boolean = false,
    val badge: String? = null,
    val unlimited: Boolean = false,
) {
    companion object {
        /**
         * priceFen holds the same price as priceYuan in hundredths, so 12.0 becomes 1200; a
         * dailyLimit of 0 appears together with unlimited = true.
         */
        val DEFAULT_MONTH = PlanInfo(
            id = "month",
            name = "Pro 月卡",
            priceYuan = 12.0,
            priceFen = 1200,
            days = 31,
            dailyLimit = 0,
            label = "¥12 / 月 · 不限次",
            popular = true,
            unlimited = true,
        )
        val DEFAULT_YEAR = PlanInfo(
            id = "year",
            name = "Pro 年卡",
            priceYuan = 88.0,
            priceFen = 8800,
            days = 365,
            dailyLimit = 0,
            label = "¥88 / 年 · 不限次",
            badge = "最划算",
            unlimited = true,
        )
        /**
         * Keeps the month plan before the year plan.
         */
        val DEFAULTS = listOf(DEFAULT_MONTH, DEFAULT_YEAR)
    }
}
