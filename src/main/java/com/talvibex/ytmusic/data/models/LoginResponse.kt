/*
 * Pairs a token string with a UserInfo value; neither field is nullable.
 */
package com.talvibex.ytmusic.data.models

data class LoginResponse(val token: String, val user: UserInfo)
