/*
 * Global Config holder; set config before reading it, or lateinit throws.
 */
package com.appboxo.sdk

object Appboxo {
    lateinit var config: Config
}

class Config(val clientId: String, val host: String)
