/*
 * Uploads pictures, audio and video, submits and hides records, and fetches or updates lists and
 * details on a remote HTTP API, reporting each outcome through EventBus rather than return values.
 * Most request methods build a string parameter map, call the Xutils singleton with an XCallBack,
 * parse the reply with fastjson and branch on a case-insensitive "ok" status. On success the
 * parsed data is stored in a field and an Event constant is posted, so subscribers must read that
 * field after the event arrives. On failure a toast is shown, and some methods also post a FAIL
 * event. Most methods show the inherited loading view before the request and dismiss it when a
 * reply comes back.
 */
package cn.com.nordevo.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.com.nordevo.base.MyBaseBiz;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.CenterInfoModel;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.model.ScoreSortModel;
import cn.com.nordevo.model.UploadFileModel;
import cn.com.nordevo.net.Xutils;
import cn.com.nordevo.utils.PictureUtil;
import cn.com.nordevo.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UploadPresenter extends MyBaseBiz {

    /**
     * Created lazily by upload on the first video upload and reused afterwards, so the zone chosen
     * at that first call stays in effect.
     */
    private UploadManager uploadManager;
    /**
     * Each list is replaced by a new empty one at the start of uploadAudio or uploadPic and then
     * filled from replies, so a reader before the success event may see a partial list.
     */
    private List<String> audioID, picID;
    /**
     * Set from the storage reply's hash after a successful video upload; the setter lets callers
     * overwrite it.
     */
    private String videoID;
    /**
     * Holds only the most recently parsed upload reply; just its id is kept, in picID or audioID.
     */
    private UploadFileModel fileModel;
    /**
     * Shared by getInfo and getHandleList, so whichever reply arrives last overwrites the other's
     * list.
     */
    public List<MyUploadModel> uploadModel;
    public MyUploadModel uploadDetailModel;
    /**
     * Number of picture replies still awaited in the current uploadPic batch; only "ok" replies
     * decrement it.
     */
    private int count;
    /**
     * Shared by getcenterInfo and getCenterInfoDetail; each successful reply replaces the whole
     * list.
     */
    public List<CenterInfoModel> centerInfoModels;
    public List<ScoreSortModel> sortModel;

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    /**
     * Stays null until uploadAudio has been called once.
     */
    public List<String> getAudioID() {
        return audioID;
    }

    public List<String> getPicID() {
        return picID;
    }

    /**
     * The context goes to the base class; later code uses the inherited context field for the
     * cache directory and toasts.
     */
    public UploadPresenter(Context context) {
        super(context);
    }

    /**
     * Sends one upload request per path without waiting for earlier replies, and posts
     * UPDATE_PIC_SUCCESS only once every reply has come back "ok".
     */
    public void uploadPic(List<String> picPath) {
        Map<String, File> fileMaps = new HashMap<>();
        picID = new ArrayList<>();
        Map<String, String> maps = new HashMap<>();
        // With three paths count starts at 3; each "ok" reply lowers it, and the third brings it
        // to 0 and fires the success event.
        count = picPath.size();
        showLoadingView();
        for (int i = 0; i < picPath.size(); i++) {
            // Pictures are sent with fenlei "1", while uploadAudio sends "2".
            maps.put("fenlei", "1");
            // 判断是否是png或者jpg格式，是则压缩上传，不是则直接上传原图
            if (picPath.get(i).endsWith("png") || picPath.get(i).endsWith("jpg")) {
                // The compressed copy always gets a ".jpg" name in the external cache directory,
                // built from the current time, whatever the source format. The suffix check above
                // is case-sensitive, so a ".PNG" path is sent uncompressed.
                String targetPath = context.getExternalCacheDir() + "/" + System.currentTimeMillis() + ".jpg";
                String compressedPath = PictureUtil.compressImage(picPath.get(i), targetPath, 30);
                File compressedPic = new File(compressedPath);
                // If compression left no file at the returned path, the original picture is sent
                // instead.
                if (compressedPic.exists()) {
                    fileMaps.put("file", compressedPic);
                } else {
                    fileMaps.put("file", new File(picPath.get(i)));
                }
            } else {
                fileMaps.put("file", new File(picPath.get(i)));
            }
            // The same "file" key is overwritten on each pass, so each request carries only the
            // current picture.
            Xutils.getInstance().upLoadFile("http://203.0.113.10/v3/api/wenjianshangchuan.html", maps, fileMaps, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    JSONObject json = JSONObject.parseObject(result);
                    if (json.getString("status").equalsIgnoreCase("ok")) {
                        // Decremented only here; the failure branch leaves count unchanged.
                        count--;
                        String info = json.getString("data");
                        fileModel = JSON.parseObject(info, UploadFileModel.class);
                        picID.add(fileModel.id);
                        if (count == 0) {
                            dismissLoadingView();
                            EventBus.getDefault().post(Event.UPDATE_PIC_SUCCESS);
                        }

                    } else {
                        // A failed reply dismisses the loading view and shows the server message.
                        // Because count is not lowered, UPDATE_PIC_SUCCESS is not posted for this
                        // batch.
                        dismissLoadingView();
                        UIUtils.showToast(json.getString("message"));
                    }
                }
            });
        }
    }

    /**
     * Uploads a single audio file and, on success, stores its returned id as the only entry of
     * audioID.
     */
    public void uploadAudio(String audioPath) {
        showLoadingView();
        audioID = new ArrayList<>();
        Map<String, File> fileMaps = new HashMap<>();
        Map<String, String> maps = new HashMap<>();
        maps.put("fenlei", "2");
        fileMaps.put("file", new File(audioPath));
        Xutils.getInstance().upLoadFile("http://203.0.113.10/v3/api/wenjianshangchuan.html", maps, fileMaps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Dismissed before parsing, so the loading view closes on both the success and
                // failure branches.
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    String info = json.getString("data");
                    fileModel = JSON.parseObject(info, UploadFileModel.class);
                    audioID.add(fileModel.id);
                    EventBus.getDefault().post(Event.UPDATE_AUDIO_SUCCESS);
                } else {
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });

    }

    /**
     * Two steps: fetches an upload token from the API on a new thread, then hands the token and
     * path to upload. A null path does nothing, and no loading view is shown.
     */
    public void uploadVideo(final String uploadFilePath) {
        if (uploadFilePath != null) {
            showLoadingView();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> maps = new HashMap<>();
                    Xutils.getInstance().get("http://203.0.113.10/v3/Common/token", maps, new Xutils.XCallBack() {
                        @Override
                        public void onResponse(String result) {
                            JSONObject json = JSONObject.parseObject(result);
                            if (json.getString("status").equalsIgnoreCase("ok")) {
                                String data = json.getString("data");
                                String uploadToken = JSONObject.parseObject(data).getString("token");
                                // The loading view stays up here; it is dismissed only when the
                                // storage upload completes.
                                upload(uploadToken, uploadFilePath);
                            } else {
                                dismissLoadingView();
                                // Token failure shows a fixed toast and goes no further, so upload
                                // is never called.
                                UIUtils.showToast("获取token失败");
                            }
                        }
                    });

                }
            }).start();
        }
    }

    /**
     * Sends the file to cloud storage with the Qiniu UploadManager and reports the result through
     * videoID and UPDATE_VIDEO_SUCCESS.
     */
    private void upload(String uploadToken, String uploadFilePath) {
        if (uploadManager == null) {
            Configuration config = new Configuration.Builder().zone(Zone.zone1).build();
            uploadManager = new UploadManager(config);
        }
        File uploadFile = new File(uploadFilePath);
        // The progress handler is empty, so no progress reaches the UI.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                //进度
            }
        }, null);
        // The key is passed as null, so the code identifies the stored file only by the hash read
        // from the reply below.
        uploadManager.put(
                uploadFile,      //上传的文件
                null,            //文件key
                uploadToken,     //上传token
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, org.json.JSONObject jsonData) {
                        // Dismissed first, so every completion, successful or not, closes the
                        // loading view.
                        dismissLoadingView();
                        if (respInfo.isOK()) {
                            try {
                                // A reply missing "hash" throws JSONException, which shows a
                                // parse-error toast instead of posting the success event.
                                videoID = jsonData.getString("hash");
                                EventBus.getDefault().post(Event.UPDATE_VIDEO_SUCCESS);
                            } catch (JSONException e) {
                                Toast.makeText(context, "上传回复解析错误", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "上传视频失败", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                uploadOptions);
    }

    /**
     * Submits one record, putting each argument under its own key as given, and posts
     * UPDATE_INFO_SUCCESS on an "ok" reply.
     */
    public void uploadInfo(String user, String pic, String audio, String video, String message, String zuobiao, String dizhi) {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("img", pic);
        maps.put("luyin", audio);
        maps.put("shipin", video);
        maps.put("qingbaoyuanid", user);
        maps.put("neirong", message);
        maps.put("zuobiao", zuobiao);
        maps.put("dizhi", dizhi);
        Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaotianjia.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    EventBus.getDefault().post(Event.UPDATE_INFO_SUCCESS);
                } else {
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * Joins the ids into one comma-separated string and posts it under "id"; the user argument is
     * not sent.
     */
    public void deleteMyUpload(String user, List<String> ids) {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        StringBuffer buffer = new StringBuffer();
        String id = "";
        // For ["a", "b", "c"] the buffer becomes "a,b,c," and the substring drops the last comma,
        // giving "a,b,c".
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                buffer.append(ids.get(i)).append(",");
            }
            id = buffer.substring(0, buffer.length() - 1);
        }
        // A null or empty list sends an empty id string.
        maps.put("id", id);
        Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaoyincang", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    UIUtils.showToast("删除成功");
                    EventBus.getDefault().post(Event.NET_INFO_DELETE_SUCCESS);
                } else {
                    // Any non-"ok" reply shows the same fixed toast, whatever message the server
                    // sent.
                    UIUtils.showToast("暂无数据");
                }

            }
        });
    }

    /**
     * Sends the user and zuobiao through postloc without a loading view; the reply is ignored, so
     * no event is posted either way.
     */
    public void uploadLocation(String user, String zuobiao) {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", user);
        maps.put("zuobiao", zuobiao);
        Xutils.getInstance().postloc("http://203.0.113.10/v3/api/qingbaoyuandizhi.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {

            }
        });
    }

    /**
     * Requests one page of list data using the given page number and fenyeshu size, all passed as
     * strings.
     */
    public void getcenterInfo(String user, String key, String page, String limit) {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("yonghuid", user);
        maps.put("shuoming", key);
        maps.put("page", page);
        maps.put("fenyeshu", limit);
        Xutils.getInstance().post("http://203.0.113.10/v3/api/xinxizhongxin.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    String infoString = json.getString("data");
                    centerInfoModels = JSONObject.parseArray(infoString, CenterInfoModel.class);
                    EventBus.getDefault().post(Event.NET_CENTER_INFO_SUCCESS);
                } else {
                    // The FAIL event is posted as well as the toast, so subscribers learn of the
                    // failure too.
                    EventBus.getDefault().post(Event.NET_CENTER_INFO_FAIL);
                    UIUtils.showToast("暂无数据");
                }

            }
        });

    }

    /**
     *
     * @param user
     * @param id 消息id
     */
    public void getCenterInfoDetail(String user, String id) {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("yonghuid", user);
        maps.put("id", id);
        Xutils.getInstance().post("http://203.0.113.10/v3/api/xinxizhongxinxiangqing.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    String infoString = json.getString("data");
                    // The detail reply is parsed as an array into the same field the list uses,
                    // replacing whatever list was there.
                    centerInfoModels = JSONObject.parseArray(infoString, CenterInfoModel.class);
                    EventBus.getDefault().post(Event.NET_CENTER_DETAIL_SUCCESS);
                } else {
                    UIUtils.showToast("暂无数据");
                }
            }
        });


    }

    /**
     * Like getcenterInfo, but also sends zhuangtai and stores the parsed list in uploadModel.
     */
    public void getInfo(String user, String key, String page, String limit, String status) {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("yonghuid", user);
        maps.put("shuoming", key);
        maps.put("page", page);
        maps.put("fenyeshu", limit);
        maps.put("zhuangtai", status);
        Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaoliebiao.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    String infoString = json.getString("data");
                    uploadModel = JSONObject.parseArray(infoString, MyUploadModel.class);
                    EventBus.getDefault().post(Event.NET_MY_INFO_SUCCESS);
                } else {
                    EventBus.getDefault().post(Event.NET_MY_INFO_FAIL);
                    UIUtils.showToast("暂无数据");
                }
            }
        });
    }

    /**
     * Parses the reply as a single object into uploadDetailModel rather than a list.
     */
    public void getInfoDetail(String id) {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("id", id);
        Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaochakan.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    String infoString = json.getString("data");
                    uploadDetailModel = JSON.parseObject(infoString, MyUploadModel.class);
                    EventBus.getDefault().post(Event.NET_MY_INFO_DETAIL_SUCCESS);
                } else {
                    UIUtils.showToast("暂无数据");
                }
            }
        });
    }

    /**
     * Sends the user under "id", not "yonghuid", and always sends a fixed zhuangtai list instead
     * of a caller-supplied one as getInfo does.
     */
    public void getHandleList(String user, String key, String page, String limit) {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("id", user);
        maps.put("shuoming", key);
        maps.put("page", page);
        maps.put("fenyeshu", limit);
        maps.put("zhuangtai", "3,4,5,7,9,90");
        Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaoshouliliebiao.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    String infoString = json.getString("data");
                    uploadModel = JSONObject.parseArray(infoString, MyUploadModel.class);
                    EventBus.getDefault().post(Event.NET_HANDLE_LIST_SUCCESS);
                } else {
                    EventBus.getDefault().post(Event.NET_HANDLE_LIST_FAIL);
                    UIUtils.showToast("暂无数据");
                }
            }
        });

    }

    /**
     * Posts a status change with img and doing included; no loading view is shown. Success posts
     * NET_HANDLE_SUCCESS, and failure shows the server message.
     */
    public void changeStatus(String user, String qbid, String yuanzt, String zt, String tui, String neirong, String img, String doing) {
        Map<String, String> maps = new HashMap<>();
        maps.put("adminid", user);
        maps.put("qingbaoid", qbid);
        maps.put("yuanzhuangtai", yuanzt);
        maps.put("zhuangtai", zt);
        maps.put("tuisong", tui);
        maps.put("neirong", neirong);
        maps.put("img", img);
        maps.put("doing", doing);
        Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaozhuangtaibiangeng.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    EventBus.getDefault().post(Event.NET_HANDLE_SUCCESS);
                } else {
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * Same endpoint as changeStatus but without img and doing. It posts NET_HANDLE_SUCCESS2, so
     * subscribers can tell which call succeeded.
     */
    public void changeStatus2(String user, String qbid, String yuanzt, String zt, String tui, String neirong) {
        Map<String, String> maps = new HashMap<>();
        maps.put("adminid", user);
        maps.put("qingbaoid", qbid);
        maps.put("yuanzhuangtai", yuanzt);
        maps.put("zhuangtai", zt);
        maps.put("tuisong", tui);
        maps.put("neirong", neirong);
        Xutils.getInstance().post("http://203.0.113.10/v3/api/qingbaozhuangtaibiangeng.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    EventBus.getDefault().post(Event.NET_HANDLE_SUCCESS2);
                } else {
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }


}
