package com.belvinor.eventbus

/** Sign-in finished. */
class LoginOver
