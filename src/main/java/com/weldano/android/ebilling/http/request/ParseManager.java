/*
 * Turns JSON response bodies from the billing server into maps that callers read by string key,
 * with one method per kind of response. Each method parses the text with org.json and copies
 * status fields such as status, statusMsg and statusDes. Most methods add parsed lists, Gson-built
 * model objects or raw JSON only when status equals "1". A JSONException is printed and swallowed,
 * so the caller gets whatever entries were put before the failing read; Gson's own parse errors
 * are unchecked and are not caught here. parseUserInfo alone has side effects: it loads the user,
 * shop, module flags and home statistics into the AccessManager singleton and stores the taste
 * flag through SPUtil.
 */
package com.weldano.android.ebilling.http.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.home.model.CenterMsgInfo;
import com.weldano.android.ebilling.home.model.EBMessage;
import com.weldano.android.ebilling.home.model.SwitchInfo;
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.management.model.DayString;
import com.weldano.android.ebilling.management.model.Days;
import com.weldano.android.ebilling.management.model.SaleHistory;
import com.weldano.android.ebilling.management.model.SaleHistoryYear;
import com.weldano.android.ebilling.management.model.SearchDate;
import com.weldano.android.ebilling.management.model.SearchGoods;
import com.weldano.android.ebilling.management.model.SearchSalesman;
import com.weldano.android.ebilling.product.control.modle.Product;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.HomeManagementBean;
import com.weldano.android.ebilling.role.HomeTodayStaticsBean;
import com.weldano.android.ebilling.role.ShopBean;
import com.weldano.android.ebilling.role.User;
import com.weldano.android.ebilling.role.UserBean;
import com.weldano.android.ebilling.staff.model.EBJurisdictions;
import com.weldano.android.ebilling.staff.model.EBPermissions;
import com.weldano.android.ebilling.staff.model.Jurisdictions;
import com.weldano.android.ebilling.staff.model.Staff;
import com.weldano.android.ebilling.staff.model.StaffInfo;
import com.weldano.android.ebilling.staff.model.StaffPerModel;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so its methods share no state and can be called in any order; every method
 * builds and returns a new map.
 */
public class ParseManager {

	/**
	 * Parses the login or user-info response. The keys status and statusMsg are always attempted.
	 * Only on status "1" does it add ShopBean, UserBean and HomeManagementBean and update
	 * AccessManager. tarsit is stored both on the in-memory User and in SPUtil.
	 */
	public Map<String, Object> parseUserInfo(String json, boolean tarsit, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);
			// getString throws when a key is absent, so a body without status leaves the returned
			// map empty.
			String status = body.getString("status");
			map.put("status", status);
			map.put("statusMsg", body.getString("statusMsg"));
			if("1".equals(status)){
				map.put("newMessageFlag", body.getBoolean("newMessageFlag"));
				map.put("newSystemMessage", body.optString("newSystemMessage"));
				Gson gson = new Gson();
				ShopBean shop = gson.fromJson(body.getString("shop"), ShopBean.class);
				UserBean user = gson.fromJson(body.getString("user"), UserBean.class);
				UserModel userModel = null;
				JSONObject softType = new JSONObject(body.getString("softType"));
				List<UserModel> softTypeList = new ArrayList<>();
				// Builds exactly 26 UserModel entries with ids "1" to "26". optBoolean gives false
				// for an id missing from softType; for example, {"3":true} yields one entry with
				// haveModel true, at id "3", and 25 entries with false.
				for (int i = 1; i < 27; i++) {
					userModel = new UserModel();
					String index = String.valueOf(i);
					userModel.setId(index);
					userModel.setHaveModel(softType.optBoolean(index));
					softTypeList.add(userModel);
				}
				JSONObject permiss = new JSONObject(body.getString("permissionInfo"));
				// Permission "6" is required. If it is missing, getBoolean throws before
				// AccessManager is touched, so no user is loaded and the map holds only status,
				// statusMsg, newMessageFlag and newSystemMessage.
				boolean agencyBuy = permiss.getBoolean("6");
				AccessManager am = AccessManager.getInstance();
				// setUser runs before getmUser, so the User read on the next lines is the one
				// built from these beans.
				am.setUser(user, shop);
				am.setUserModel(softTypeList);

				User u = am.getmUser();
				u.setTaste(tarsit);

				SPUtil s = new SPUtil(context);
				s.setTaste(tarsit);
				// A belongs value of "0" marks the user as super user. Any other value passes the
				// permission "6" flag as both arguments of setBilling.
				if ("0".equals(user.getBelongs()))
					u.getJurisdiction().setSuperUser(true);
				else {
					u.getJurisdiction().setBilling(agencyBuy, agencyBuy);
				}
				HomeTodayStaticsBean info = null;
				// todayStatics and statics are read after AccessManager already holds the new
				// user. A missing key here throws, which leaves the user set but the home data
				// unset and the three bean entries absent from the map.
				info = gson.fromJson(body.getString("todayStatics"), HomeTodayStaticsBean.class);
				HomeManagementBean homeInfo = gson.fromJson(body.getString("statics"), HomeManagementBean.class);

				// newMessageFlag and newSystemMessage are read again from the body, so these
				// setters get the same values already put in the map.
				am.setHomeInfor(homeInfo, body.getBoolean("newMessageFlag"), body.optString("newSystemMessage"));

				am.setHomeTodayStaticsInfor(info, body.getBoolean("newMessageFlag"),
						body.optString("newSystemMessage"));
				map.put("ShopBean", shop);
				map.put("UserBean", user);
				map.put("HomeManagementBean", homeInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses the shop settings response. Every key is added only on status "1", so any other
	 * status returns an empty map.
	 */
	public Map<String, Object> parseShopManagement(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);
			// The shop object is fetched before status is checked. A body without a shop object
			// throws here, and the map stays empty even for a failure status.
			JSONObject shop = (JSONObject) body.get("shop");
			String status = body.getString("status");
			if("1".equals(status)){
				map.put("status",status);
				map.put("general",body.getBoolean("general"));
				map.put("product",body.getBoolean("product"));
				map.put("statusDes",body.getString("statusDes"));

				map.put("name", shop.getString("name"));
				String logo = shop.getString("logo");
				// An empty logo string is replaced by the gray default logo constant, so the logo
				// entry always holds a non-empty value.
				if(logo==null||logo.length()==0){
					logo = AppConfig.EBILLING_LOGO_GRAY;
				}
				map.put("logo",logo);


				map.put("address", shop.getString("address"));
				map.put("owner", shop.getString("owner"));
				map.put("tel", shop.getString("tel"));
				map.put("id", shop.getString("id"));
				map.put("inventoryWarning", shop.getString("inventoryWarning"));
				map.put("announcements", shop.getString("announcements"));
				map.put("introduction", shop.getString("introduction"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * statusDes is required as well. If it is missing, getString throws before any put, and the
	 * map comes back empty.
	 */
	public Map<String, Object> parseShopInfoSave(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");
			String statusMsg = body.getString("statusMsg");
			String statusDes = body.getString("statusDes");
			map.put("status", status);
			map.put("statusMsg", statusMsg);
			map.put("statusDes", statusDes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Only status is read; the rest of the body is ignored.
	 */
	public Map<String, Object> parseShopInfoSavePreWaring(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");
			map.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses the customer list. aaData is turned back into a JSON string under arraylist, so the
	 * caller parses the array itself.
	 */
	public Map<String, Object> parseCustomerManagement(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			// permissionInfo and aaData are read before any put. If either is missing, the map is
			// empty.
			JSONObject permissionInfo = body.getJSONObject("permissionInfo");
			String arraylist = body.getJSONArray("aaData").toString();
			
			map.put("status", body.getString("status"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("statusMsg", body.getString("statusMsg"));
			map.put("arraylist", arraylist);
			// get returns the raw JSON value for permissions "8" and "9" without a type
			// conversion, so callers must cast it themselves. A missing key throws here, which
			// leaves p8, p9 and group absent while the status fields stay.
			map.put("p8", permissionInfo.get("8"));
			map.put("p9", permissionInfo.get("9"));
			map.put("group", body.getBoolean("group"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses the product list. listproducts is an empty list unless status is "1". p3 and p4 carry
	 * the raw values of permissions "3" and "4".
	 */
	public Map<String, Object> parseProductControl(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		List<Product> listpProducts = new ArrayList<>();
		try {
			JSONObject body = new JSONObject(json);

			JSONObject permissionInfo = body.getJSONObject("permissionInfo");

			String status = body.getString("status");
			map.put("status", status);
			map.put("statusDes", body.getString("statusDes"));
			map.put("statusMsg", body.getString("statusMsg"));

			map.put("p3", permissionInfo.get("3"));
			map.put("p4", permissionInfo.get("4"));

			// On a status other than "1", aaData is never read, so a failure body may leave it
			// out.
			if ("1".equals(status)) {
				String aaData = body.getString("aaData");
				listpProducts = JsonBeans.getJsonList(aaData, new TypeToken<List<Product>>() {
				});
			}
			// This line runs outside the status check, so listproducts is present whenever parsing
			// reaches it, even when the list is empty.
			map.put("listproducts", listpProducts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Same shape as the customer list: aaData is returned as JSON text under arraylist, along with
	 * the three status fields.
	 */
	public Map<String, Object> parseProductGroup(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);
			String arraylist = body.getJSONArray("aaData").toString();

			map.put("status", body.getString("status"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("statusMsg", body.getString("statusMsg"));
			map.put("arraylist", arraylist);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Parses the message list into EBMessage objects. The EBMessage entry is an empty list unless
	 * status is "1". The index argument does not change the result.
	 */
	public Map<String, Object> parseMessage(String index, String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		boolean print = false;
		List<EBMessage> ebMessage = new ArrayList<>();
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");
			map.put("status", status);
			map.put("statusMsg", body.getString("statusMsg"));

			if ("1".equals(status)) {
				if ("1".equals(index)) {

				}
				String aaData = body.getString("aaData");
				ebMessage = JsonBeans.getJsonList(aaData, new TypeToken<List<EBMessage>>() {
				});
			}
			map.put("print", print);
			map.put("EBMessage", ebMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Generic parser for responses that only report status and statusMsg.
	 */
	public Map<String, Object> parseData(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");

			map.put("status", status);
			map.put("statusMsg", body.getString("statusMsg"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses push settings. The sound switch is read regardless of status, and the push list is
	 * read only on status "1".
	 */
	public Map<String, Object> parsePushSetting(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		List<SwitchInfo> switchList = null;
		switchList = new ArrayList<>();
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");

			map.put("status", status);
			map.put("statusMsg", body.getString("statusMsg"));

			
			// optString yields an empty string when sound is absent. Building a JSONObject from
			// that text throws, so status and statusMsg stay but info and SwitchInfo are not put.
			JSONObject obj = new JSONObject(body.optString("sound"));
			SwitchInfo sound = new SwitchInfo();
			sound.setFlag(obj.optBoolean("flag"));
			sound.setId(obj.optInt("id"));
			sound.setName(obj.optString("name"));
			
			map.put("info", sound);

			// The list comes from pushlist rather than aaData.
			if ("1".equals(status)) {
				String aaData = body.getString("pushlist");
				switchList = JsonBeans.getJsonList(aaData, new TypeToken<List<SwitchInfo>>() {
				});
			}
			
			map.put("SwitchInfo", switchList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * Parses the staff list. The Staff entry is an empty list unless status is "1".
	 */
	public Map<String, Object> parseStaffList(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		List<Staff> listpProducts = null;
		listpProducts = new ArrayList<>();
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");

			map.put("status", status);
			map.put("statusMsg", body.getString("statusMsg"));

			

			if ("1".equals(status)) {
				String aaData = body.getString("aaData");
				listpProducts = JsonBeans.getJsonList(aaData, new TypeToken<List<Staff>>() {
				});
			}
			map.put("Staff", listpProducts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * All three status fields are required. A missing statusMsg leaves the map empty, because it
	 * is read first.
	 */
	public Map<String, Object> parseCustomerDeleteInfo(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * Parses one staff member. Its userInfo object is mapped to StaffInfo and its user object to
	 * Staff, both only on status "1".
	 */
	public Map<String, Object> parseStaffInfo(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			String status = body.getString("status");
			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));
			
			if ("1".equals(status)) {
				Gson gson = new Gson();
				// getString returns the nested object as JSON text, which Gson then maps onto the
				// bean.
				StaffInfo Info = gson.fromJson(body.getString("userInfo"), StaffInfo.class);
				Staff staff = gson.fromJson(body.getString("user"), Staff.class);
				
				map.put("StaffInfo", Info);
				map.put("Staff", staff);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns the permission and product objects as raw JSONObjects for the caller to read.
	 */
	public Map<String, Object> parseProductInfo(String json) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject objectData=null;
		JSONObject objectPermission=null;
		try {
			// status, permissionInfo and product are all read before any put. If any of them is
			// missing, the map comes back empty.
			JSONObject object=new JSONObject(json);
			String status=object.getString("status");
			objectPermission=object.getJSONObject("permissionInfo");
			objectData = object.getJSONObject("product");
			map.put("status", status);
			map.put("objectPermission", objectPermission);
			map.put("objectData",objectData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Unlike parseCustomerManagement, arraylist here holds the JSONArray object itself, not its
	 * text.
	 */
	public Map<String, Object> parseCustomerSearch(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			JSONObject permissionInfo = body.getJSONObject("permissionInfo");
			JSONArray arraylist = body.getJSONArray("aaData");

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));
			map.put("arraylist", arraylist);
			map.put("p8", permissionInfo.get("8"));
			map.put("p9", permissionInfo.get("9"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * permissionInfo is still required on every status, but p8 and p9 are added only when status
	 * is "1".
	 */
	public Map<String, Object> parseCustomerSearchIteration(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			JSONObject permissionInfo = body.getJSONObject("permissionInfo");
			JSONArray arraylist = body.getJSONArray("aaData");

			map.put("status", body.getString("status"));
			map.put("arraylist", arraylist);
			if("1".equals(body.getString("status"))){
				map.put("p8", permissionInfo.get("8"));
				map.put("p9", permissionInfo.get("9"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses the sales profile. It returns the sale history plus the 7-day and 30-day statistics,
	 * each as a Days list and a DayString list.
	 */
	public Map<String, Object> parseProfile(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		List<Days> sList = new ArrayList<>();
		List<Days> tList = new ArrayList<>();
		List<DayString> sList7 = new ArrayList<>();
		List<DayString> tList30 = new ArrayList<>();
		List<SaleHistory> saleHistories = new ArrayList<>();
		try {
			JSONObject body = new JSONObject(json);

			String status = body.getString("status");

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

			// All five lists are put only on status "1", so on failure none of the keys Days7,
			// Days30, DayString7, DayString30 or SaleHistory exist.
			if ("1".equals(status)) {
				String aaData = body.getString("saleHistory");
				saleHistories = JsonBeans.getJsonList(aaData, new TypeToken<List<SaleHistory>>() {
				});

				JSONObject statics = new JSONObject(body.getString("statics"));

				// Each series is an array of objects. Every key inside an element becomes one
				// entry, and the entry's id is the index of that element in the array.
				JSONArray sdays = statics.getJSONArray("7days");
				JSONArray tdays = statics.getJSONArray("30days");
				Gson gson = new Gson();
				// Each series is walked on its own, so the 30-day lists keep all of their entries.
				for (int i = 0; i < sdays.length(); i++) {
					JSONObject objectSdays = (JSONObject) sdays.get(i);

					Iterator<?> sdaysKeys = objectSdays.keys();

					while (sdaysKeys.hasNext()) {
						String skey = (String) sdaysKeys.next();
						// The same value is mapped twice, so sList and sList7 grow together and
						// stay index-aligned. For example, [{"a":{...},"b":{...}}] adds two Days
						// with id 0 and keys "a" and "b", plus two matching DayString entries.
						Days days7 = gson.fromJson(objectSdays.getString(skey), Days.class);
						DayString dayString7 = gson.fromJson(objectSdays.getString(skey), DayString.class);
						days7.setKeys(skey);
						days7.setId(i);
						sList.add(days7);
						sList7.add(dayString7);
					}
				}
				for (int i = 0; i < tdays.length(); i++) {
					JSONObject objectTdays = (JSONObject) tdays.get(i);

					Iterator<?> tdaysKeys = objectTdays.keys();

					while (tdaysKeys.hasNext()) {
						String tkey = (String) tdaysKeys.next();
						// The 30-day series is built the same way, so tList and tList30 are
						// index-aligned. Here the keys come in whatever order keys() yields.
						Days days30 = gson.fromJson(objectTdays.getString(tkey), Days.class);
						DayString dayString30 = gson.fromJson(objectTdays.getString(tkey), DayString.class);
						days30.setId(i);
						days30.setKeys(tkey);
						tList.add(days30);
						tList30.add(dayString30);
					}
				}
				// A JSONException on any element aborts before these puts, so either all five
				// lists are present or none are.
				map.put("Days7", sList);
				map.put("Days30", tList);
				map.put("DayString7", sList7);
				map.put("DayString30", tList30);
				map.put("SaleHistory", saleHistories);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Maps the single statics object onto both Days and DayString on status "1", giving the caller
	 * two views of the same data.
	 */
	public Map<String, Object> parseSearchProfile(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			String status = body.getString("status");

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

			if ("1".equals(status)) {
				Days days = null;
				DayString dayString = null;

				Gson gson = new Gson();
				days = gson.fromJson(body.getString("statics"), Days.class);
				dayString = gson.fromJson(body.getString("statics"), DayString.class);

				map.put("Days", days);
				map.put("DayString", dayString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses the permissions array into EBPermissions. The list entry is empty unless status is
	 * "1".
	 */
	public Map<String, Object> parsePermission(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		List<EBPermissions> permissions = new ArrayList<>();
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

			if ("1".equals(status)) {
				String aaData = body.getString("permissions");
				permissions = JsonBeans.getJsonList(aaData, new TypeToken<List<EBPermissions>>() {
				});
			}
			map.put("EBPermissions", permissions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Builds two Jurisdictions lists: perOne from view and perTwo from permissions. Both are empty
	 * unless status is "1".
	 */
	public Map<String, Object> parsePermissionAndroid(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		List<Jurisdictions> perOne = new ArrayList<>();
		List<Jurisdictions> perTwo = new ArrayList<>();
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

			if ("1".equals(status)) {
				String view = body.getString("view");
				perOne = JsonBeans.getJsonList(view, new TypeToken<List<Jurisdictions>>() {
				});
				String permissions = body.getString("permissions");
				perTwo = JsonBeans.getJsonList(permissions, new TypeToken<List<Jurisdictions>>() {
				});
			}
			map.put("perOne", perOne);
			map.put("perTwo", perTwo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses the permission catalogue into EBJurisdictions and the staff's granted ids into
	 * StaffPerModel flags.
	 */
	public Map<String, Object> parsePermissionNew(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		List<EBJurisdictions> jurisdictions = new ArrayList<>();
		List<StaffPerModel> list = new ArrayList<StaffPerModel>();
		
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

			if ("1".equals(status)) {
				String permissions = body.getString("permissions");
				jurisdictions = JsonBeans.getJsonList(permissions, new TypeToken<List<EBJurisdictions>>() {
				});
				
				// A missing mapids gives an empty string, and parsing that throws. The map then
				// keeps only the status fields and has neither list.
				JSONObject obj = new JSONObject(body.optString("mapids"));
				
				StaffPerModel model =null;
				// Always builds 19 flags with ids "1" to "19", in order. Any id absent from mapids
				// gets flag false.
				for (int i = 0; i < 19; i++) {
					model = new StaffPerModel();
					model.setFlag(obj.optBoolean(String.valueOf(i+1)));
					model.setId(String.valueOf(i+1));
					list.add(model);
				}
			}
			map.put("EBJurisdictions", jurisdictions);
			map.put("StaffPerModel", list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * This method and the add and edit group parsers below all return the same three status
	 * fields. Each needs every field present, or the map is empty.
	 */
	public Map<String, Object> parseDeleteProductGroup(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	public Map<String, Object> parseAddProductGroup(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	public Map<String, Object> parseEditProductGroup(String json) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns only the status string. An empty string means the body could not be parsed or had no
	 * status.
	 */
	public String parseAddProduct(String json) {
		String status="";
		try {
			JSONObject body = new JSONObject(json);
			status=body.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Parses the product search. The list, the m3 and m4 flags and group are added only when the
	 * raw text contains permissionInfo.
	 */
	public Map<String, Object> parseProductrSearch(String json) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);
			
			DebugLog.e("data=="+json);
			
			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));
			
			// The check searches the raw JSON text, so the word appearing anywhere, even inside a
			// value, sends the parse into the branch that requires permissionInfo, aaData and
			// group.
			if (!json.contains("permissionInfo")) {
				DebugLog.e("===沒有字段===");
			}else {
				JSONObject permissionInfo = body.getJSONObject("permissionInfo");
				JSONArray arraylist = body.getJSONArray("aaData");
				
				map.put("arraylist", arraylist);
				
				// Unlike the p3 and p4 entries in parseProductControl, these go through
				// getBoolean, so the values are Booleans. getBoolean also accepts the strings
				// "true" and "false".
				map.put("m3", permissionInfo.getBoolean("3"));
				map.put("m4", permissionInfo.getBoolean("4"));
				
				map.put("group", body.getBoolean("group"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns aaData as JSON text under arraylist, plus status. If aaData is missing, the map is
	 * empty.
	 */
	public Map<String, Object> parseCustomerTypeList(String json) {
		Map<String,Object> map=new HashMap<>();
		try {
			JSONObject body=new JSONObject(json);
			
			String arraylist = body.getJSONArray("aaData").toString();
			
			map.put("status", body.getString("status"));
			map.put("arraylist", arraylist);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseCustomerTypeSave(String json) {
		Map<String, Object> map=new HashMap<>();
		try {
			JSONObject body=new JSONObject(json);
			map.put("status", body.getString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses a sales search and picks the model type from requestCode: date gives SearchDate,
	 * product gives SearchGoods, and staff gives SearchSalesman.
	 */
	public Map<String, Object> parseSearchProfile(String json,String requestCode) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body = new JSONObject(json);

			String status = body.getString("status");

			map.put("statusMsg", body.getString("statusMsg"));
			map.put("statusDes", body.getString("statusDes"));
			map.put("status", body.getString("status"));

			if ("1".equals(status)) {
				String aaData = body.getString("aaData");
				
				// optBoolean yields false when product is absent. This entry is set for every
				// requestCode on status "1".
				map.put("product", body.optBoolean("product"));
				
				if ("date".equals(requestCode)) {
					List<SearchDate> searchDate = new ArrayList<>();
					searchDate = JsonBeans.getJsonList(aaData, new TypeToken<List<SearchDate>>() {
					});
					map.put("SearchDate", searchDate);
				} else if ("product".equals(requestCode)) {
					List<SearchGoods> searchGoods = new ArrayList<>();
					searchGoods = JsonBeans.getJsonList(aaData, new TypeToken<List<SearchGoods>>() {
					});
					map.put("SearchGoods", searchGoods);
				} else if ("staff".equals(requestCode)) {
					List<SearchSalesman> searchSalesman = new ArrayList<>();
					searchSalesman = JsonBeans.getJsonList(aaData, new TypeToken<List<SearchSalesman>>() {
					});
					// Any other requestCode adds no list, so the map holds only the status fields
					// and product.
					map.put("SearchSalesman", searchSalesman);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseCustomerTypeDelete(String json) {
		Map<String, Object> map=new HashMap<>();
		try {
			JSONObject body=new JSONObject(json);
			map.put("status", body.getString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * opt getters never throw, so a missing status becomes an empty string and the history lists
	 * are skipped.
	 */
	public Map<String, Object> parseSaleHistory(String json) {
		Map<String,Object> map=new HashMap<>();
		
		try {
			JSONObject body=new JSONObject(json);
			map.put("status", body.optString("status"));
			map.put("statusMsg", body.optString("statusMsg"));
			
			if ("1".equals(body.optString("status"))) {
				String arraylist = body.getJSONArray("saleHistory").toString();
				List<SaleHistoryYear> saleHistories = new ArrayList<>();
				
				saleHistories = JsonBeans.getJsonList(arraylist, new TypeToken<List<SaleHistoryYear>>() {});
				// The value of currentYear is stored under the key minYear, so callers must read
				// minYear.
				map.put("minYear", body.optString("currentYear"));
				map.put("querytime", body.optString("querytime"));
				map.put("SaleHistory", saleHistories);
				DebugLog.e("saleHistories--"+saleHistories);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The product object is read first. If it is missing, the map is empty, with no status.
	 */
	public Map<String, Object> parseProductSearchByBar(String json) {
		
		Map<String, Object> map=new HashMap<>();
		try {
			JSONObject body=new JSONObject(json);
			
			JSONObject object = body.getJSONObject("product");

			map.put("status", body.getString("status"));
			map.put("statusMsg", body.getString("statusMsg"));
			map.put("product", object);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseCustomerTypeListAll(String json) {
		Map<String,Object> map=new HashMap<>();
		try {
			JSONObject body=new JSONObject(json);
			
			String arraylist = body.getJSONArray("aaData").toString();
			
			map.put("status", body.getString("status"));
			map.put("arraylist", arraylist);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses the version check response. Every field uses optString, so only malformed JSON can
	 * throw, and missing fields become empty strings.
	 */
	public Map<String, Object> parseVersionMap(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(json);
			map.put("version", obj.optString("version"));
			map.put("url", obj.optString("url"));
			map.put("nowTime", obj.optString("nowTime"));
			map.put("statusDes", obj.optString("statusDes"));
			map.put("status", obj.optString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parsePermissionGet(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(json);
			map.put("status", obj.optString("status"));
			// flag is required. Its absence throws after status was put, so the map then holds
			// only status.
			map.put("flag", obj.getBoolean("flag"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * settings defaults to false when absent. The CenterMsgInfo list is parsed from category only
	 * on status "1".
	 */
	public Map<String, Object> parseCategoryMsg(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<CenterMsgInfo> ebMessage = new ArrayList<>();
		try {
			JSONObject body = new JSONObject(json);
			String status = body.getString("status");
			map.put("status", status);
			map.put("statusMsg", body.getString("statusMsg"));
			map.put("settings", body.optBoolean("settings"));

			if ("1".equals(status)) {
				String aaData = body.getString("category");
				ebMessage = JsonBeans.getJsonList(aaData, new TypeToken<List<CenterMsgInfo>>() {
				});
			}
			map.put("CenterMsgInfo", ebMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * This trial-count parser and the next one read only status, through optString, so a missing
	 * status becomes an empty string.
	 */
	public Map<String, Object> parseProduceTrialNum(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(json);
			map.put("status", obj.optString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseCustomerTrialNum(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(json);
			map.put("status", obj.optString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * This method and the two scene-list parsers below return aaData as JSON text under arraylist,
	 * together with status.
	 */
	public Map<String, Object> parseHistoryArticals(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			String arraylist = body.getJSONArray("aaData").toString();
			
			map.put("status", body.getString("status"));
			map.put("arraylist", arraylist);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseSceneMarketing(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			String arraylist = body.getJSONArray("aaData").toString();
			
			map.put("status", body.getString("status"));
			map.put("arraylist", arraylist);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseMyScene(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			String arraylist = body.getJSONArray("aaData").toString();
			
			map.put("status", body.getString("status"));
			map.put("arraylist", arraylist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The delete, save, upload and description parsers that follow read only status, through
	 * getString, so a missing status leaves the map empty.
	 */
	public Map<String, Object> parseDeleteMyScene(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			map.put("status", body.getString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseDeleteHistoricalArticles(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			map.put("status", body.getString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseCustomeCateraySave(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			map.put("status", body.getString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * This list is returned under arrayList, with a capital L, unlike the arraylist key of the
	 * other list parsers. permissionInfo is passed on as a raw JSONObject.
	 */
	public Map<String, Object> parseCustomCaterayList(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			map.put("status", body.getString("status"));
			
			// status is put before aaData and permissionInfo are read. If either is missing, the
			// map keeps status alone.
			String arrayList = body.getJSONArray("aaData").toString();
			
			map.put("permissionInfo", body.getJSONObject("permissionInfo"));
			map.put("arrayList", arrayList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> deleteCustomGoodsCategory(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			map.put("status", body.getString("status"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Same shape as parseCustomCaterayList: status, then aaData as text under arrayList and
	 * permissionInfo as a raw JSONObject.
	 */
	public Map<String, Object> parseSampleManagementList(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			map.put("status", body.getString("status"));
			
			String arrayList = body.getJSONArray("aaData").toString();
			
			map.put("permissionInfo", body.getJSONObject("permissionInfo"));
			map.put("arrayList", arrayList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseSamplePhotoUpload(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			map.put("status", body.getString("status"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseAddDescription(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			map.put("status", body.getString("status"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, Object> parseDeleteSampleManagement(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject body=new JSONObject(json);
			
			map.put("status", body.getString("status"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	
	
}
