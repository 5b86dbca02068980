// Stand-in for the AWS Mobile Client's sign-in state (aws-android-sdk-mobile-client): a guest here.
package com.amazonaws.mobile.client

enum class UserState { GUEST, SIGNED_OUT }

class UserStateDetails(val userState: UserState)
