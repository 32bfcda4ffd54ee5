package com.lormedex.eaglegen.generator.helpers.rpcGen

/**
 * Information about the error class to be generated.
 *
 * @param errorName Name of the error class.
 * @param parrentErrorName Name of the parent class.
 * @param validationInfo Optional information about the validated variable and its data type.
 */
data class ErrorClassInfo(
    val errorName: String,
    val parrentErrorName: String,
    val validationInfo: ValidationInfo?
) {
    data class ValidationInfo(
        val variableName: String,
        val dataType: String
    )
}
