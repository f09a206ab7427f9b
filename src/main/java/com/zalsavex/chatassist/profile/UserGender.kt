/*
 * Two selectable genders, each pairing a stored id with a display label.
 */
package com.zalsavex.chatassist.profile

/** 用户选择的性别。 */
enum class UserGender(val id: String, val label: String) {
    MALE("male", "男生"),
    FEMALE("female", "女生");

    companion object {
        /**
         * Trimmed, case-insensitive match; null or unmatched input yields null.
         */
        fun fromId(id: String?): UserGender? =
            entries.firstOrNull { it.id.equals(id?.trim(), ignoreCase = true) }

        fun fromLabel(label: String?): UserGender? =
            entries.firstOrNull { it.label == label?.trim() }
    }
}
