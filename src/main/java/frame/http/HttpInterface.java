/*
 * Builds request descriptions for the app's mobile server API, one static factory per endpoint,
 * without sending anything itself. Each factory makes a new HttpRequestBean, sets a fixed endpoint
 * URL (or one supplied by the caller), packs its arguments into an org.json JSONObject and stores
 * that object's string form as the bean's param. The caller takes the returned bean to whatever
 * performs the call. There are no fields and no shared state, so the methods can be called in any
 * order and from any thread. The one exception to the JSON body is uploadPic, which attaches a
 * file map instead.
 */
package frame.http;

import android.util.Log;

import com.belnelio.dujiaoshou.ui.question.bean.AnswerBean;
import com.belnelio.dujiaoshou.utils.MyUtil;

import frame.http.bean.HttpRequestBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class holds no fields. Every call returns a new bean, so changing
 * one returned bean never affects another. Key names follow each endpoint exactly and differ
 * between endpoints ("username"/"userName", "passwd"/"password"/"passWord",
 * "phonenumber"/"phonenum"). A body copied from one method to another must keep the target
 * endpoint's spelling.
 */
public class HttpInterface {

	/**
	 * 课程展示图片
	 */
	public static HttpRequestBean getKeChengImgs(){
		// Uses the same URL as tuijianpictureRequest but sends no "px" key.
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wangxiaozixun/tuijianpicture.php");
		// The param is set to an empty string, not to an empty JSON object "{}", so the body here
		// is blank rather than JSON.
		httpRequestBean.setParam("");
		return httpRequestBean;
	}
	
	
	/**
	 * 意见反馈
	 * @return
	 */
	public static HttpRequestBean upLoadYiJianFanKui(String username, String detail){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/yijian.php");
		// Keys are inserted in order and serialized once at the end. On Android's org.json, put
		// with a null value removes the name, so a null username or detail is left out of the body
		// rather than sent as null.
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("detail", detail);
		} catch (JSONException e1) {
			// If put throws, the trace is printed and execution continues. The object still
			// serialized on the next line then holds only the keys put before the failure. Every
			// factory in this class uses this same pattern.
			e1.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	/**
	 * 获取部分课程信息
	 * @param username
	 * @param passwd
	 * @param phonenumber
	 */
	public static HttpRequestBean getGongKaiKeData( String username, String passwd, String phonenumber){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Posts to the same gkk.php path as getOpenClass but over https and with credential keys
		// instead of examtypes/startnum/endnum. The two methods build unrelated bodies for that
		// path.
		httpRequestBean.setUrl("https://www.edu-portal.example/api/mobile/gongkaike/gkk.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("passwd", passwd);
			obj.put("phonenumber", phonenumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 注册
	 * @param username
	 * @param passwd
	 * @param phonenumber
	 * @return
	 */
	public static HttpRequestBean regist(String username, String passwd, String phonenumber){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("https://www.edu-portal.example/api/mobile/appreg.php");
		// The body has the same three keys, "username", "passwd" and "phonenumber", as
		// getGongKaiKeData. Only the URL differs.
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("passwd", passwd);
			obj.put("phonenumber", phonenumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/*
	 * 公告
	 */
	
	public static HttpRequestBean getGongGao(String startnum, String endnum){
		// Builds exactly the same URL and body as gonggaoRequest. A change to one does not reach
		// the other.
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wangxiaozixun/gonggao.php");
		JSONObject obj = new JSONObject();
		try {
			// Both bounds are put as strings, so startnum "0" serializes as "startnum":"0" with
			// quotes. getClassesInfo and getOpenClass pass ints, which serialize unquoted.
			obj.put("startnum", startnum);
			obj.put("endnum", endnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	
	/**
	 * 登陆
	 * @param username
	 * @param passwd
	 * @param macid
	 * @return
	 */
	public static HttpRequestBean login(String username, String passwd, String macid){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("https://www.edu-portal.example/api/mobile/applogin.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("passwd", passwd);
			obj.put("macid", macid);
			// Put as an int, so the body carries "devicetype":2 as a JSON number, not a string.
			obj.put("devicetype", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	
	/* 
	 * 登出
	 */
	 public static HttpRequestBean applogout(String username,String passwd,String macid){
		 HttpRequestBean httpRequestBean=new HttpRequestBean();
		 httpRequestBean.setUrl("https://www.edu-portal.example/api/mobile/applogout.php");
		 JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
			 obj.put("passwd", passwd);
			 obj.put("macid", macid);
			 // The body is identical in keys and devicetype value to login's. Only the endpoint
			 // differs.
			 obj.put("devicetype", 2);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		return httpRequestBean;		 	 
	 }
	
	
	/**
	 * QQ微信登录获取账号信息
	 * @param openusername
	 * @param passwd
	 * @param phonenum
	 * @param uname
	 * @param logintype
	 * @return
	 */
	
	public static HttpRequestBean openreg(String openusername,String passwd,String phonenum,String uname,String logintype){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		httpRequestBean.setUrl("https://www.edu-portal.example/api/mobile/openreg.php");
		JSONObject obj=new JSONObject();
		 try{
			 // These keys differ from regist: "openusername" instead of "username" and "phonenum"
			 // instead of "phonenumber". logintype is passed through as a string without checking.
			 obj.put("openusername", openusername);
			 obj.put("passwd", passwd);
			 obj.put("phonenum", phonenum);
			 obj.put("uname", uname);
			 obj.put("logintype", logintype);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}

	
	/**
	 **我的题库取考试类型列表
	 *@return 
	 */
	
	public static HttpRequestBean getgrouptype_list(String username,String password){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		httpRequestBean.setUrl("https://www.edu-portal.example/api/mobile/wodetiku/grouptype.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
			 // The key here is "password", while login and regist use "passwd".
			 obj.put("password", password);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 **我的题库取科目列表
	 *@return 
	 */
	
	public static HttpRequestBean subject_list(String grouptypeid,String username){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/subject_list.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("grouptypeid", grouptypeid);
			 obj.put("username", username);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 // The printout runs after setParam and only logs the serialized body. Removing it does
		 // not change the request.
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;
	}
	// 试卷列表
	public static HttpRequestBean exam_list(String subjectid,String grouptypeid){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/exam_list.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("subjectid", subjectid);
			 obj.put("grouptypeid", grouptypeid);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;
	}
	// 试卷下载保存  
	public static HttpRequestBean paper(String examid){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/paper.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("examid", examid);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;
	}
	/**
	 * Builds an exam submission. Each AnswerBean becomes one object in the "save" array, and each
	 * string in wrong becomes one element of the "wrong" array. For example, two answers and one
	 * wrong id give "save" with two objects and "wrong" with one string. Empty lists give
	 * "save":[] and "wrong":[]. Both lists must be non-null: size() on null throws
	 * NullPointerException, which the JSONException catch does not handle, so it propagates to the
	 * caller.
	 */
	public static HttpRequestBean submit_paper(String examid,String subjectid,List<String> wrong,List<AnswerBean> answerList,String username ){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/submit_paper.php");
		// The time is read once before the loop, so every answer entry gets the same "creatdate"
		// value.
		String time = MyUtil.getTime();
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("examid", examid);
			 obj.put("subjectid", subjectid);
			 obj.put("username", username);
			 
			 // If a put inside the loop throws, the catch skips the rest of the try. The body then
			 // lacks "save" and "wrong" entirely, not just the failing entry.
			 JSONArray save = new JSONArray();
			 for (int i = 0; i < answerList.size();i++) {
				JSONObject answ = new JSONObject();
				answ.put("testid",answerList.get(i).getTestid());
				answ.put("score", answerList.get(i).getScore());
				answ.put("getscore", answerList.get(i).getGetscore());
				answ.put("standanswer", answerList.get(i).getStandanswer());
				answ.put("answer", answerList.get(i).getAnswer());
				answ.put("creatdate", time);
				save.put(answ);
			}
			 // The array is attached after it is filled. JSONObject holds the array itself, so
			 // order here would not change the output, but all entries are in place before
			 // serialization.
			 obj.put("save", save);
			 
			 JSONArray textid = new JSONArray();
			 for (int i = 0; i < wrong.size(); i++) {
				// Elements are added in list order, so the server receives the wrong ids in the
				// caller's order. Duplicates are kept.
				textid.put(wrong.get(i));
			}
			 obj.put("wrong", textid);
			 
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	// 已下载试卷  
	public static HttpRequestBean subexam_list(String username){
		// This is a single-key body, {"username":...}. A null username gives "{}".
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/subexam_list.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	// 考试记录
	public static HttpRequestBean exam_log(String username,String examid){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		// Takes the same two keys as wrong_count, wrong_list and collect_question. Only the
		// endpoint path differs among those four.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/exam_log.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
			 obj.put("examid", examid);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	// 错题中心  
	public static HttpRequestBean wrongcenter(String username){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		// A single-key body, like subexam_list, posted to the error-collection endpoint.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/wrongcenter.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	// 试卷错题数量
	public static HttpRequestBean wrong_count(String username, String examid){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		// The body is the same as exam_log's: username and examid.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/wrong_count.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
			 obj.put("examid", examid);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	// 取错题列表 
	public static HttpRequestBean wrong_list(String username, String examid){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		// The body is the same as wrong_count's. The server path alone selects the list instead of
		// the count.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/wrong_list.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
			 obj.put("examid", examid);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	// 收藏中心 
	public static HttpRequestBean collect(String username){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		// A single "username" key.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/collect.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	//  已收藏试题
	public static HttpRequestBean collect_question(String username, String examid){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		// Sends username and examid, so results are scoped to one exam.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/collect_question.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
			 obj.put("examid", examid);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	
	
	// 收藏试题 
	public static HttpRequestBean collect_add(String username, String examid, String testid){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		// Adding needs examid together with testid, while collect_del below identifies the item by
		// username and testid only.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/collect_add.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
			 obj.put("examid", examid);
			 obj.put("testid", testid);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	
	// 取消收藏 
	public static HttpRequestBean collect_del(String username, String testid){
		HttpRequestBean httpRequestBean=new HttpRequestBean();
		// No examid is sent, so removal is keyed on username and testid alone.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodetiku/collect_del.php");
		JSONObject obj=new JSONObject();
		 try{
			 obj.put("username", username);
			 obj.put("testid", testid);
		 }catch(JSONException e){
			 e.printStackTrace();	 
		 }
		 
		 httpRequestBean.setParam(obj.toString());
		 System.out.println("请求参数："+obj.toString());
		return httpRequestBean;	 
	}
	
	
	/**
	 *	获取推荐课程图片列表
	 * @param px
	 * @return
	 */
	public static HttpRequestBean tuijianpictureRequest(String px){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// The same URL as getKeChengImgs, but with a JSON body holding "px".
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wangxiaozixun/tuijianpicture.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("px", px);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 我的课程   申购列表
	 * @param username
	 * @param grouptypeid
	 * @return
	 */
	public static HttpRequestBean subjectRequest(String username, String grouptypeid ){
		
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// This logs the URL as a separate literal at Android's error level. Changing the endpoint
		// means editing both this line and setUrl below, or the log will show a stale address.
		Log.e("URL===>", "http://www.edu-portal.example/api/mobile/wodekecheng/subject.php");
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng/subject.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("grouptypeid", grouptypeid );
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 *   我的课程    年真题模考
	 * @param username
	 * @param buyClassId
	 * @param classId
	 * @param subId
	 * @return
	 */
	public static HttpRequestBean yearExamRequest(String username, String buyClassId, String classId, String subId){
		
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		Log.e("URL===>", "http://www.edu-portal.example/api/mobile/wodekecheng2.0.0/yearExam.php");
		// The 2.0.0 endpoints use camel-case keys, "userName" with a capital N, unlike the older
		// paths' "username".
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng2.0.0/yearExam.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("userName", username);
			obj.put("buyClassId", buyClassId);
			obj.put("classId", classId);
			obj.put("subId", subId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 推荐课程列表
	 * @return
	 */
	public static HttpRequestBean tuijianRequest(){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// setParam is never called, so the param stays at whatever default HttpRequestBean gives
		// it. This differs from getUpDateInfo, which sets it to an empty string.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wangxiaozixun/tuijian.php");
		
		return httpRequestBean;
	}
	
	/**
	 * 公告列表
	 * @param startnum
	 * @param endnum
	 * @return
	 */
	public static HttpRequestBean gonggaoRequest(String startnum, String endnum){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Identical in URL and body to getGongGao.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wangxiaozixun/gonggao.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("startnum", startnum);
			obj.put("endnum", endnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 动态列表
	 * @param startnum
	 * @param endnum
	 * @return
	 */
	public static HttpRequestBean dongtaiRequest(String startnum, String endnum){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// The paging pair is sent as strings, the same shape as gonggaoRequest, against the
		// dongtai endpoint.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wangxiaozixun/dongtai.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("startnum", startnum);
			obj.put("endnum", endnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}

	/**
	 * 心得体会列表
	 * @param startnum
	 * @param endnum
	 * @return
	 */
	public static HttpRequestBean xindeRequest(String startnum, String endnum){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// The same startnum/endnum string body as dongtaiRequest.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wangxiaozixun/xinde.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("startnum", startnum);
			obj.put("endnum", endnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 章节列表
	 * @param subjectid
	 * @param username
	 * @param startnum
	 * @param endnum
	 * @return
	 */
	public static HttpRequestBean lessionlistRequest(String subjectid, String username, String startnum,String endnum){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Combines the user and subject keys with the string paging bounds in one body.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng/lessionlist.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username",username);
			obj.put("subjectid", subjectid);
			obj.put("startnum", startnum);
			obj.put("endnum", endnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	
	/**
	 *   我的课程    章节练习
	 * @param username
	 * @param buyClassId
	 * @param gradeId
	 * @param subId
	 * @param classId
	 * @return
	 */
	
	public static HttpRequestBean lessionExamRequest(String username, String buyClassId, String gradeId,String subId, String classId ){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// The 2.0.0 path again uses "userName". Here subId and classId carry the selection along
		// with gradeId.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng2.0.0/lessionExam.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("userName",username);
			obj.put("buyClassId", buyClassId);
			obj.put("gradeId", gradeId);
			obj.put("subId", subId );
			obj.put("classId", classId );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The print happens before setParam. The object is not changed afterwards, so the logged
		// text equals the stored param.
		System.out.println("请求参数："+obj.toString());
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 下载
	 * @param lessionid
	 * @param username
	 * @return
	 */
	public static HttpRequestBean downloadRequest(String lessionid, String username){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng/download.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("lessionid", lessionid);
			// This print sits inside the try after the puts, so it only runs when both puts
			// succeed.
			System.out.println("下载坚持坚持坚持");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 我的课程    学习记录----科目列表
	 * @return
	 */
	public static HttpRequestBean sub_studylogRequest(String username){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// A single "username" body for the subject-level study log.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng/sub_studylog.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	
	/**
	 * 学习记录课节列表
	 * @return
	 */
	public static HttpRequestBean le_studylogRequest(String subjectid, String username, String startnum,String endnum){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// The same four keys as lessionlistRequest, sent to the study-log endpoint instead.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng/le_studylog.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("subjectid", subjectid);
			obj.put("startnum", startnum);
			obj.put("endnum", endnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 课节
	 * @param lessionid
	 * @param username
	 * @return
	 */
	public static HttpRequestBean openlessionRequest(String lessionid, String username){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng/openlession.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("lessionid", lessionid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		
		// The URL is read back from the bean after setUrl, so this log reflects the value actually
		// stored.
		frame.util.Log.i("info", "url "+httpRequestBean.getUrl());
		frame.util.Log.i("info", "数据 "+obj.toString());
		
		return httpRequestBean;
	}
	
	
	/**
	 * 上传学习记录
	 */
	public static HttpRequestBean userstudyRequest(String lessionid, String username,String title,String playlength, String ip){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// All five values are sent as strings exactly as given, including playlength and ip. No
		// parsing or validation happens here.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng/userstudy.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("lessionid", lessionid);
			obj.put("title", title);
			obj.put("playlength", playlength);
			obj.put("ip", ip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 我的课程  课程    ---件事我参加的考试！！！
	 * @return
	 */
	public static HttpRequestBean mygrouptypeRequest(String username , String password){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Uses https with camel-case keys: "userName" and "passWord".
		httpRequestBean.setUrl("https://www.edu-portal.example/api/mobile/wodekecheng2.0.0/examType.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("userName", username);
			obj.put("passWord", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 我的课程  章节    真题模考
	 * @param username
	 * @param groupTypeId
	 * @param id
	 * @return
	 */
	public static HttpRequestBean classLeaveRequest(String username, String groupTypeId,String id){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Sends "groupTypeId" and a generic "id". What id refers to is decided by the caller.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng2.0.0/classExam.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("userName", username);
			obj.put("groupTypeId", groupTypeId);
			obj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 *   我的课程    科目    科目真题
	 * @param username
	 * @param classTypeId
	 * @param id
	 * @return
	 */
	public static HttpRequestBean subjectExamRequest(String username , String classTypeId,String id ){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// This body has the same shape as classLeaveRequest's, but with "classTypeId" in place of
		// "groupTypeId".
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodekecheng2.0.0/subjectExam.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("userName", username);
			obj.put("classTypeId", classTypeId);
			obj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
		
	}
	
	/**
	 * 选课报班  考试类型列表
	 * @return
	 */
	public static HttpRequestBean getClassesInfoList(){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Has no body at all, because setParam is not called.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/xuankebaoban/grouptype.php");
		return httpRequestBean;
	}

	/**
	 * 选课报班  课程列表
	 * @param groupid
	 * @param startnum
	 * @param endnum
	 * @return
	 */
	public static HttpRequestBean getClassesInfo( String groupid, int startnum, int endnum){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/xuankebaoban/reclasslist.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("groupid", groupid);
			// startnum and endnum are ints here, so startnum 0 serializes as "startnum":0, a
			// number, not a quoted string.
			obj.put("startnum", startnum);
			obj.put("endnum", endnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	
	/**
	 * 获取版本更新信息
	 * @return
	 */
	public static HttpRequestBean getUpDateInfo(){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/bbjc.php");
		// An empty string is set explicitly, so the param is blank rather than left at the bean
		// default.
		httpRequestBean.setParam("");
		return httpRequestBean;
	}
	
	
	/**
	 * 选课报班  课程详情  
	 * @param classid
	 * @return
	 */
	public static HttpRequestBean getClassesInfo_info( String classid){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/xuankebaoban/classinfo.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("classid", classid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the body at error level before storing it. The log and the param carry the same
		// text.
		Log.e("info", "传入参数 --->>   "+obj.toString());
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}

	/**
	 * 选课报班  订阅
	 * @param classid
	 * @param username
	 * @param phonenumber
	 * @param qqnumber
	 * @param consumername
	 * @return
	 */
	public static HttpRequestBean getOrderInfo( String classid, String username, String phonenumber, String qqnumber, String consumername){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/xuankebaoban/order.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("classid", classid);
			obj.put("consumername", consumername);
			obj.put("phonenumber", phonenumber);
			obj.put("qqnumber", qqnumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// getUrl is read after setUrl, so the logged address is the stored one.
		Log.e("info", "url地址--->>  "+httpRequestBean.getUrl());
		Log.e("info", "传入参数 --->>   "+obj.toString());
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	
	/**
	 * 公开课列表
	 * @param examtypes
	 * @param start
	 * @param end
	 * @return
	 */
	public static HttpRequestBean getOpenClass( String examtypes ,int start,int end){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/gongkaike/gkk.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("examtypes", examtypes);
			// The ints are stored as JSON numbers under "startnum" and "endnum", even though the
			// parameters are named start and end.
			obj.put("startnum",start);
			obj.put("endnum", end);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "传入参数 --->>   "+obj.toString());
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 网校答疑列表
	 * @param username
	 * @param password
	 * @return
	 */
	public static HttpRequestBean grouptype(String username, String password){
		
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// The keys are the same as getgrouptype_list's, "username" and "password", but the path is
		// the Q&A one and it uses https.
		httpRequestBean.setUrl("https://www.edu-portal.example/api/mobile/wodedayiban/grouptype.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("password", password);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 网校答疑  申购科目列表
	 * @param username
	 * @param grouptypeid
	 * @return
	 */
	public static HttpRequestBean choosesub(String username,String grouptypeid){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Sends the same two keys as subjectRequest, to the Q&A path.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodedayiban/choosesub.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("grouptypeid", grouptypeid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		System.out.println("请求参数："+obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 网校答疑   发布提问
	 * @param username
	 * @param subjectid
	 * @param questiontitle
	 * @param detail
	 * @param cent
	 * @param picname
	 * @return
	 */
	
	public static HttpRequestBean askquestion(String username, String subjectid, String questiontitle,String detail, String cent, String picname ){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodedayiban/askquestion.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("subjectid", subjectid);
			obj.put("questiontitle", questiontitle);
			obj.put("detail", detail);
			obj.put("cent", cent);
			// picname is sent as a plain string. This method uploads no image; uploadPic builds a
			// separate request carrying the file.
			obj.put("picname", picname);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		System.out.println("请求参数："+obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 问问进度
	 * @param username
	 * @return
	 */
	public static HttpRequestBean questionlist(String username){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// A single "username" body.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodedayiban/questionlist.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		System.out.println("请求参数："+obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 问题评价
	 * @param questionid
	 * @param subjectid
	 * @param pj
	 * @return
	 */
	public static HttpRequestBean pjanswer(String questionid, String subjectid, String pj){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Identifies the question by questionid plus subjectid. The pj value is passed through as
		// given.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodedayiban/pjanswer.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("questionid", questionid);
			obj.put("subjectid", subjectid);
			obj.put("pj", pj);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		httpRequestBean.setParam(obj.toString());
		System.out.println("请求参数："+obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 获取奖学金、答疑、通知、在线直播  的少量数据(上拉下拉的)-----
	 * @param url
	 * @param time
	 * @return
	 */
	public static HttpRequestBean getInfo(String url, String time) {
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// The URL comes from the caller, so one method serves several list endpoints. Only
		// "lastupdatetime" is sent.
		httpRequestBean.setUrl(url);
		JSONObject obj = new JSONObject();
		try {
			obj.put("lastupdatetime", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
	
	/**
	 * 提问上传图片
	 * @return
	 */
	public static HttpRequestBean uploadPic(File data){
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodedayiban/uploadpic.php");
		// No JSON param is set. The file goes into a map under the key "file" and is attached with
		// setFileMap. HashMap accepts null, so a null File is stored as is.
		HashMap<String, Object> fileMap = new HashMap<String, Object>();
		fileMap.put("file", data);
		httpRequestBean.setFileMap(fileMap);
		return httpRequestBean;
	}
	
	/**
	 * 获取答疑的更多数据(上拉下拉的)-----
	 * @param url
	 * @param time
	 * @param username
	 * @return
	 */
	public static HttpRequestBean getDYInfo(String url, String time,String username) {
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// The same as getInfo with "username" added. The caller again supplies the URL.
		httpRequestBean.setUrl(url);
		JSONObject obj = new JSONObject();
		try {
			obj.put("lastupdatetime", time);
			obj.put("username", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}

	/**
	 * 获取提问状态
	 * @param username
	 * @param questionid
	 * @return
	 */
	public static HttpRequestBean getTiWenStit(String username, String questionid) {
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Queries one question's status by username and questionid.
		httpRequestBean.setUrl("http://www.edu-portal.example/api/mobile/wodedayiban/questionstatus.php");
		JSONObject obj = new JSONObject();
		try {
			obj.put("username", username);
			obj.put("questionid", questionid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequestBean.setParam(obj.toString());
		return httpRequestBean;
	}
}
