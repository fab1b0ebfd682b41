package com.appboxo.log.exceptions

open class AppboxoException(message: String) : Exception(message)

/** response is the backend's whole error body. */
class AppboxoLoginException(message: String, val response: String) : AppboxoException(message)
