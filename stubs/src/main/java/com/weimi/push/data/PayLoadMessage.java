// Stand-in for the maker's push client (com.weimi.push), which no registry serves.
package com.weimi.push.data;

import java.util.HashMap;
import java.util.Map;

/** One push: the alert text, the sound (null for a silent push) and the custom fields. */
public class PayLoadMessage {
	public String alert;
	public String sound;
	public Map<String, Object> customDictionary = new HashMap<String, Object>();
}
