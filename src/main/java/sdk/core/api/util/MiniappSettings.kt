/*
 * Settings text must be a JSON object, or JSONObject throws JSONException.
 */
package sdk.core.api.util

import org.json.JSONObject

class MiniappSettings(val settings: JSONObject)

fun parseMiniappSettings(content: String): MiniappSettings = MiniappSettings(JSONObject(content))
