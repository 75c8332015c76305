// Stand-in for the ad network's SDK, which can't be had here: the failure code of a request.
// The plain stand-in never fails, and the app names no code.
package com.monkey.monkey;

public enum ResultCode {
}
