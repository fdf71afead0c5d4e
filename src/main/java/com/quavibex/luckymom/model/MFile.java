/*
 * Holds a file id and a file type read from JSON replies. parseMFile reads file_id and file_type
 * from the top level of the object Result.parse returns. parseObject, which
 * transObject(JSONObject) calls, reads only file_id from inside result and leaves type at 0. JSON
 * failures in both paths are printed and rethrown through AppException.json.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件信息
 * 
 */
public class MFile extends Base {
private String file_id;
	
	private int type;
	
	public MFile() {}
	
	
	  public MFile(String file_id) {
		super();
		this.file_id = file_id;
	}
	  


	public String getFile_id() {
		return file_id;
	}



	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}



	public int getType() {
		return type;
	}



	public void setType(int type) {
		this.type = type;
	}



	/**
	  * 从Json文本中获取Mfile实体
	  * @param jsonStr json文本
	  * @return Mfile对象
	  * @throws AppException 转换异常
	  */	
	public static MFile transObject(String jsonStr) throws AppException {		
		MFile obj = new MFile();
		// The String overload of parseObject is inherited from Base; its result is cast to MFile.
		return (MFile)obj.parseObject(jsonStr);
	}
	
	/**
	  * 从JSONObject中获取Mfile实体
	  * @param jsonObject Mfile对象
	  * @return Mfile对象
	  * @throws AppException 转换异常
	  */	
	public static MFile transObject(JSONObject jsonObject) throws AppException {		
		MFile obj = new MFile();
		return (MFile)obj.parseObject(jsonObject);
	}

	/** 
	 * 从json文本中解析文件id和文件类型
	 * 
	 * @param result       json文本
	 * @return Mfile对象
	 * @throws AppException 转换异常
	 */
	public static MFile parseMFile(String result) throws AppException {

		JSONObject object = Result.parse(result);

		// file stays null only when Result.parse returns null.
		MFile file = null;
		
		
		if (object!=null) {
			
			try {
				file = new MFile();

				
				if (!object.isNull("file_id")) {
					file.setFile_id(object.getString("file_id"));
				}
				if (!object.isNull("file_type")) {
					// file_type is read as text and then converted, so "3" becomes 3. Non-numeric
					// text throws NumberFormatException, which the JSONException catch does not
					// handle.
					file.setType(Integer.parseInt(object.getString("file_type")));
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				throw AppException.json(e);
			}		
		}
		return file;
	}
	
	/**
	  * 从JSONObject中获取Mfile实体，没有result时返回null
	  * @param jsonData json对象
	  * @return Mfile对象
	  * @throws AppException 转换异常
	  */	
	@Override
	public Base parseObject(JSONObject jsonData) throws AppException {
		// A null argument or a missing result returns null.
		if(jsonData != null){
			MFile obj = new MFile();
			if(!jsonData.isNull("result")){
				try {
					JSONObject object = jsonData.getJSONObject("result");
					
					if (!object.isNull("file_id")) {
						obj.setFile_id(object.getString("file_id"));
					}
					return obj;
					
				} catch (JSONException e) {
					e.printStackTrace();
					throw AppException.json(e);
				}
			}
		}
		return null;
	}
	
}
