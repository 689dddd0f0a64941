/*
 * Wraps the app's user-related server requests. Each request method builds a map of form
 * parameters, sends it through the shared Xutils instance, and handles the JSON reply in a
 * callback that compares the "status" field to "ok", ignoring case. On success, results go to
 * shared preferences, to public fields of this object, or to neither, and most callbacks then post
 * an Event on the default EventBus. Callers should read a result field only after the matching
 * event arrives, because the request returns before its reply is handled. Most failure branches
 * show the server's "message" as a toast, and only some requests show and dismiss the base class's
 * loading view.
 */
package cn.com.nordevo.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.MyBaseBiz;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.UploadFileModel3;
import cn.com.nordevo.model.UserInfoModel;
import cn.com.nordevo.model.UserTagModel;
import cn.com.nordevo.model.VersionModel;
import cn.com.nordevo.net.Xutils;
import cn.com.nordevo.utils.PictureUtil;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPresenter extends MyBaseBiz {

	public UserInfoModel userInfoModel;
	public List<UserTagModel> tagModels;
	public UploadFileModel3 fileModel;
	/**
	 * Each of these fields is written only by a callback: avatar by uploadAvatar, version by the
	 * two getNewVersion methods, the three counts by getUnRead, getUnRead2 and getHandleUnRead,
	 * and msg_location by a failed uploadLocation. Each stays null until its request has replied.
	 */
	public String avatar, version, unReadCount, unReadCount2, handleCount, msg_location;
	/**
	 * Stays 0 until getSetting gets a successful reply.
	 */
	public int is_hidden;
	private Activity activity;

	public UserPresenter(Context context)
	{
		super(context);
	}

	public UserInfoModel getUserInfoModel()
	{
		return userInfoModel;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Stores the reply's "data" value as a raw string under the "userInfo" preference key without
	 * parsing it, so readers of that key must parse it themselves. A failure only shows a toast,
	 * so listeners waiting for the success event get nothing.
	 */
	public void getUserDetail(String userId)
	{
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("id", userId);
		Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaoyuandenglu.html", maps, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{

					SPUtil.setSharedSettingMode(MyApplication.getContext(), "userInfo",
							json.getString("data"));
					EventBus.getDefault().post(Event.NET_USERINFO_GETUSERDETAIL_SUCCESS);


				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	/**
	 * Sends the same request as getUserDetail but shows the loading view and posts the ...SUCCESS2
	 * event, so a different listener can react.
	 */
	public void getUserDetail2(String userId)
	{
		showLoadingView();

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("id", userId);
		Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaoyuandenglu.html", maps, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				// The view is dismissed before the reply is parsed, so it closes on both the
				// success and the failure branch.
				dismissLoadingView();
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{

					SPUtil.setSharedSettingMode(MyApplication.getContext(), "userInfo",
							json.getString("data"));
					EventBus.getDefault().post(Event.NET_USERINFO_GETUSERDETAIL_SUCCESS2);


				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	/**
	 * The fixed "fenyeshu" value of 9999 is sent alongside the caller's page.
	 */
	public void getTag(String id, String key, String page)
	{
		showLoadingView();

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("page", page);
		maps.put("yonghuid", id);
		maps.put("shuoming", key);
		maps.put("fenyeshu", "9999");
		Xutils.getInstance().post("http://203.0.113.10/v3/api/biaoqiancha.html", maps, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					// The tag list is read from the reply's "count" field, not from "data", and is
					// parsed into tagModels.
					String infoString = json.getString("count");
					tagModels = JSONObject.parseArray(infoString, UserTagModel.class);

					EventBus.getDefault().post(Event.NET_TAG_LIST_SUCCESS);


				} else
				{
					// Unlike most requests here, failure also posts an event, so a listener hears
					// back either way. The toast text is fixed rather than taken from the server.
					EventBus.getDefault().post(Event.NET_TAG_LIST_FAIL);
					UIUtils.showToast("\u76ee\u524d\u65e0\u6807\u7b7e\u53ef\u9009");
				}

				// Runs after either branch, so the view opened at the start of getTag always
				// closes once a reply is handled.
				dismissLoadingView();
			}
		});
	}

	/**
	 * Overwrites the "allcontact" preference with the reply's "data" string. It posts no event and
	 * ignores failure, so the old cache stays in place when the request fails.
	 */
	public void getAllContact(String uid)
	{

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("user_id", uid);
		maps.put("type", "0");
		Xutils.getInstance().post("http://203.0.113.10/v3/User/friend", maps,
				new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					String infoString = json.getString("data");

					SPUtil.setSharedSettingMode(context, "allcontact", infoString);

				}
			}
		});
	}

	/**
	 * The anonymous TypeReference subclass keeps the generic Map<String, String> type available to
	 * fastjson at runtime, so the values come back as strings.
	 */
	public static Map<String, String> json2Map(String jsonStr)
	{
		return JSON.parseObject(jsonStr,
				new TypeReference<Map<String, String>>()
				{
				});

	}

	public static String obj2JsonString(Object obj)
	{
		return JSON.toJSONString(obj);
	}

	/**
	 * Merges one group's data into a single cached JSON map instead of replacing the whole cache.
	 * For example, a cache of {"1":"a"} updated with gid "2" becomes {"1":"a","2":"b"}, while a
	 * second reply for "2" replaces only that entry. gid is final because the callback captures
	 * it.
	 */
	public void getAllGroup(final String gid)
	{
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("group_id", gid);
		Xutils.getInstance().post("http://203.0.113.10/v3/User/group_users", maps,
				new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					// Cached groups are stored as one JSON map keyed by group id
					Map<String, String> map;
					String infoString = json.getString("data");
					String oldMap = SPUtil.
							getSharedSettingMode(context, "allgroup", "");

					// A missing preference comes back as the "" default, and an empty one is
					// treated the same way, starting a fresh map.
					if (TextUtils.isEmpty(oldMap))
					{
						map = new HashMap<String, String>();
					} else
					{
						map = json2Map(oldMap);
					}
					map.put(gid, infoString);
					String newMap = obj2JsonString(map);
					SPUtil.setSharedSettingMode(context, "allgroup", newMap);
				}
			}
		});
	}

	/**
	 * Same parameters as bindTag. Only the endpoint and the success event differ.
	 */
	public void unbindTag(String uid, String tid)
	{
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("yonghuid", uid);
		maps.put("biaoqianid", tid);
		Xutils.getInstance().post("http://203.0.113.10/v3/api/yonghubiaoqianjiebang.html",
				maps, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{

					EventBus.getDefault().post(Event.NET_TAG_UNBIND_SUCCESS);

				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	public void bindTag(String uid, String tid)
	{
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("yonghuid", uid);
		maps.put("biaoqianid", tid);
		Xutils.getInstance().post("http://203.0.113.10/v3/api/yonghubiaoqianbangding.html",
				maps, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					EventBus.getDefault().post(Event.NET_TAG_BIND_SUCCESS);

				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	/**
	 * Validates the input locally first. If any check fails, a toast is shown and no request is
	 * sent. pwda is used only for the confirmation check and is not sent to the server.
	 */
	public void bindTel(String uid, String tel, String code, String pwd, String pwda)
	{
		if (checkRegister(tel, code, pwd, pwda))
		{
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("id", uid);
			maps.put("tel", tel);
			maps.put("yanzhengma", code);
			maps.put("password", pwd);
			Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaoyuanxiugai.html",
					maps, new Xutils.XCallBack()
			{
				@Override
				public void onResponse(String result)
				{
					JSONObject json = JSONObject.parseObject(result);
					if (json.getString("status").equalsIgnoreCase("ok"))
					{

						EventBus.getDefault().post(Event.NET_CHANGE_TEL_SUCCESS);

					} else
					{
						UIUtils.showToast(json.getString("message"));
						return;
					}
				}
			});
		}
	}

	/**
	 * Uses the same endpoint and success event as bindTel, but sends no password and skips local
	 * validation. Listeners therefore cannot tell the two apart by the event.
	 */
	public void changeTel(String uid, String tel, String code)
	{
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("id", uid);
		maps.put("tel", tel);
		maps.put("yanzhengma", code);
		Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaoyuanxiugai.html",
				maps, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{

					EventBus.getDefault().post(Event.NET_CHANGE_TEL_SUCCESS);

				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	/**
	 * Sends to the same endpoint as changeTel, with the avatar sent as "img". isUser only decides
	 * which of the two update events is posted on success.
	 */
	public void changeUser(String uid, String name, String avatar, boolean isUser)
	{
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("id", uid);
		maps.put("name", name);
		maps.put("img", avatar);
		Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaoyuanxiugai.html",
				maps, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					if (isUser)
					{
						EventBus.getDefault().post(Event.UPDATE_USER_INFO);
					} else
					{
						EventBus.getDefault().post(Event.UPDATE_USER_INFO2);
					}
				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	public void bindShangXian(String uid, String sxid)
	{
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("yonghuid", uid);
		maps.put("shangxianid", sxid);
		Xutils.getInstance().post("http://203.0.113.10/v3/api/yonghushangxianbangding.html",
				maps, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{

					EventBus.getDefault().post(Event.NET_BIND_SHANGXIAN);

				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	/**
	 * Every reply sets unReadCount and posts the event. An "ok" reply with an empty or missing
	 * "count", or any failed reply, yields "0". For example, a reply with count "5" gives "5", and
	 * a failed one gives "0".
	 */
	public void getUnRead(String user)
	{
		Map<String, String> map = new HashMap<String, String>();

		map.put("yonghuid", user);

		Xutils.getInstance().post("http://203.0.113.10/v3/api/xinxizhongxinweidu.html", map, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					String infoString = json.getString("count");
					if (!TextUtils.isEmpty(infoString))
					{
						unReadCount = infoString;
					} else
					{
						unReadCount = "0";
					}

				} else
				{
					unReadCount = "0";
				}

				EventBus.getDefault().post(Event.NET_INFO_UNREAD);
			}
		});

	}

	/**
	 * Sends the same request as getUnRead but writes unReadCount2 and posts a separate event, so
	 * two listeners can hold independent counts.
	 */
	public void getUnRead2(String user)
	{
		Map<String, String> map = new HashMap<String, String>();

		map.put("yonghuid", user);

		Xutils.getInstance().post("http://203.0.113.10/v3/api/xinxizhongxinweidu.html", map, new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					String infoString = json.getString("count");
					if (!TextUtils.isEmpty(infoString))
					{
						unReadCount2 = infoString;
					} else
					{
						unReadCount2 = "0";
					}

				} else
				{
					unReadCount2 = "0";
				}

				EventBus.getDefault().post(Event.NET_INFO_UNREAD2);
			}
		});

	}

	/**
	 * Follows the same zero-on-failure pattern as getUnRead, but the user is sent as "adminid" and
	 * the result goes to handleCount.
	 */
	public void getHandleUnRead(String user)
	{
		Map<String, String> map = new HashMap<String, String>();

		map.put("adminid", user);

		Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaoshoulitongji.html", map,
				new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					String infoString = json.getString("count");
					if (!TextUtils.isEmpty(infoString))
					{
						handleCount = infoString;
					} else
					{
						handleCount = "0";
					}

				} else
				{
					handleCount = "0";
				}

				EventBus.getDefault().post(Event.NET_HANDLE_UNREAD);
			}
		});

	}

	/**
	 * Identical to getNewVersion except that it posts NET_UPDATE_SUCCESS2.
	 */
	public void getNewVersion2()
	{
		Map<String, String> map = new HashMap<>();

		Xutils.getInstance().get("http://203.0.113.10/v3/api/appbanben.html", map,
				new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					String infoString = json.getString("data");
					List<VersionModel> versionModels = JSONObject.parseArray(infoString, VersionModel.class);

					// Every entry is scanned, so if several have apppingtai "android", the last
					// one's appverson wins. If none match, version keeps its previous value, which
					// may be null, and the event is still posted.
					for (int i = 0; i < versionModels.size(); i++)
					{
						if ("android".equals(versionModels.get(i).apppingtai))
						{
							version = versionModels.get(i).appverson;
						}
					}

					EventBus.getDefault().post(Event.NET_UPDATE_SUCCESS2);


				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	public void getNewVersion()
	{
		Map<String, String> map = new HashMap<>();

		Xutils.getInstance().get("http://203.0.113.10/v3/api/appbanben.html", map,
				new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					String infoString = json.getString("data");
					List<VersionModel> versionModels = JSONObject.parseArray(infoString, VersionModel.class);

					for (int i = 0; i < versionModels.size(); i++)
					{
						if ("android".equals(versionModels.get(i).apppingtai))
						{
							version = versionModels.get(i).appverson;
						}
					}

					EventBus.getDefault().post(Event.NET_UPDATE_SUCCESS);


				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	/**
	 * Reads is_hidden from the nested "data" object and unboxes it into the int field before
	 * posting the event.
	 */
	public void getSetting()
	{
		Map<String, String> map = new HashMap<>();

		Xutils.getInstance().get("http://203.0.113.10/v3/common/setting", map,
				new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{
					JSONObject data = json.getJSONObject("data");
					is_hidden = data.getInteger("is_hidden");
					EventBus.getDefault().post(Event.NET_COMMON_SETTING);


				} else
				{
					UIUtils.showToast(json.getString("message"));
					return;
				}
			}
		});
	}

	/**
	 * Uploads with "fenlei" set to "1". On success, fileModel keeps the parsed reply and avatar
	 * keeps its id.
	 */
	public void uploadAvatar(final String picPath)
	{

		Map<String, File> fileMaps = new HashMap<>();
		Map<String, String> maps = new HashMap<>();
		showLoadingView();
		maps.put("fenlei", "1");

		// The extension check is case-sensitive, so "a.JPG" is uploaded uncompressed while "a.jpg"
		// is compressed first.
		if (picPath.endsWith("png") || picPath.endsWith("jpg"))
		{

			// Compress images before upload, falling back to the original if compression fails
			String targetPath = context.getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg";
			String path = PictureUtil.compressImage(picPath, targetPath, 30);

			File pic = new File(path);
			// If the compressed file was not created, the original file is uploaded instead.
			if (pic.exists())
			{
				fileMaps.put("file", pic);

			} else
			{
				fileMaps.put("file", new File(picPath));

			}
		} else
		{
			fileMaps.put("file", new File(picPath));

		}

		Xutils.getInstance().upLoadFile("http://203.0.113.10/v3/api/wenjianshangchuan.html", maps,
				fileMaps, new Xutils.XCallBack()
				{
					@Override
					public void onResponse(String result)
					{
						// The view is dismissed before parsing, so it closes on both the success
						// and the failure branch.
						dismissLoadingView();

						JSONObject json = JSONObject.parseObject(result);
						if (json.getString("status").equalsIgnoreCase("ok"))
						{
							String info = json.getString("data");
							fileModel = JSON.parseObject(info, UploadFileModel3.class);
							avatar = fileModel.id;
							EventBus.getDefault().post(Event.UPDATE_USER_AVATAR);
						} else
						{
							UIUtils.showToast(json.getString("message"));
							return;
						}
					}
				});

	}

	/**
	 * A successful reply is ignored.
	 */
	public void uploadLocation(String type, String location)
	{
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("type", type);
		maps.put("location", location);
		Xutils.getInstance().post("http://203.0.113.10/v3/ajax/location", maps,
				new Xutils.XCallBack()
		{
			@Override
			public void onResponse(String result)
			{
				JSONObject json = JSONObject.parseObject(result);
				if (json.getString("status").equalsIgnoreCase("ok"))
				{

				} else
				{
					// The message is stored before the event is posted, so a listener can read
					// msg_location as soon as the failure event arrives.
					msg_location = json.getString("message");
					EventBus.getDefault().post(Event.NET_UPLOAD_LOCATION_FAIL);
					return;
				}
			}
		});
	}

	/**
	 * Copies the file into memory 1024 bytes at a time. It returns null if the file cannot be
	 * opened or read, after printing the stack trace.
	 */
	public byte[] image2byte(String path)
	{
		byte[] data = null;
		FileInputStream input = null;
		try
		{
			input = new FileInputStream(new File(path));
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int numBytesRead = 0;
			// read returns -1 only at the end of the file. Writing just numBytesRead bytes keeps
			// stale bytes from the previous chunk out of the last chunk.
			while ((numBytesRead = input.read(buf)) != -1)
			{
				output.write(buf, 0, numBytesRead);
			}
			data = output.toByteArray();
			output.close();
			input.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Checks run in this order, and only the first failure shows its toast and returns false. The
	 * phone is checked first, then the code, then the new password, then the confirmation, then
	 * whether the two passwords match.
	 */
	private boolean checkRegister(String phoneNumber, String code, String newPassword,
								  String newPwdAgain)
	{
		if (phoneNumber.isEmpty())
		{
			UIUtils.showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
			return false;
		} else if (UIUtils.isInvalidPhone(phoneNumber))
		{
			UIUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
			return false;
		} else if (code.isEmpty())
		{
			UIUtils.showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			return false;
		} else if (newPassword.isEmpty())
		{
			UIUtils.showToast("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
			return false;
		} else if (newPassword.length() < 6 || newPassword.length() > 16)
		{
			UIUtils.showToast("\u8bf7\u786e\u8ba4\u5bc6\u7801\u4e3a6-16\u4f4d");
			return false;
		} else if (newPwdAgain.isEmpty())
		{
			UIUtils.showToast("\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801");
			return false;
		} else if (newPwdAgain.length() < 6 || newPwdAgain.length() > 16)
		{
			UIUtils.showToast("\u8bf7\u786e\u8ba4\u65b0\u5bc6\u7801\u4e3a6-16\u4f4d");
			return false;
		} else if (!newPassword.equals(newPwdAgain))
		{
			UIUtils.showToast("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
			return false;
		} else
		{
			return true;
		}
	}
}
