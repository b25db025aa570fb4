/*
 * Turns the menu endpoint's JSON into a list of MenuItem objects. parse first reads the common
 * fields, then, only when ret is 0, walks data.menu_list and converts each entry with
 * parseMenuItem. Missing keys leave fields at their defaults.
 */
package app.belvenix.net;

import android.text.TextUtils;

import app.belvenix.model.MenuItem;
import app.storage.Logger2;
import app.util2.JsonWrapper;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuResponse extends BaseHttpResponse {
	
	/**
	 * Starts empty rather than null, so a failed or empty response still gives callers a usable
	 * list.
	 */
	public List menuItems = new ArrayList();

	@Override
	public void parse(JsonWrapper root) {
		super.parseCommon(root);
		try {
			if(ret == 0){
				if (root.has("data")) {
					JsonWrapper dataJo = new JsonWrapper(root.getJSONObject("data")); 

					if (dataJo.has("menu_list")) {
						// menu_list is read as a string and parsed again into an array.
						JSONArray parsedResult = new JSONArray(dataJo.getString("menu_list"));
						for (int ii = 0; ii < parsedResult.length(); ii++) {
							JSONObject obj = parsedResult.getJSONObject(ii);
							if (obj != null)
								parseMenuItem(obj);
						}
					}
				}else {
					Logger2.warnWithTag("YSDK IMMERSIVE ICON", root.toString());
				}

			}else {
				Logger2.warnWithTag("YSDK ICON", root.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void parseMenuItem(JSONObject obj) throws JSONException {
		
		MenuItem menuItem = new MenuItem();
		
		
		if (obj.has("desc")) {
			menuItem.desc = obj.getString("desc");
		}
		if (obj.has("jmp_url")) {
			menuItem.jmpUrl = obj.getString("jmp_url");
		}
		if(obj.has("red_point")) {
			final JSONObject redObj = obj.getJSONObject("red_point");
			if(redObj.has("has_red")) {
				// Any positive has_red counts as red.
				menuItem.hasRed = redObj.getInt("has_red") > 0?true:false;
			} 
			// id and last_ts are read only for red items; an empty string leaves the field null.
			if(menuItem.hasRed) {
				if(redObj.has("id")) {
					String redId = redObj.getString("id");
					if(!TextUtils.isEmpty(redId)) {
						menuItem.redId = redId;
					}
				}
				if(redObj.has("last_ts")) {
					String lastTs = redObj.getString("last_ts");
					if(!TextUtils.isEmpty(lastTs)) {
						menuItem.lastTs = lastTs;
					}
				}
			}
		}
		menuItems.add(menuItem);
	}
}
