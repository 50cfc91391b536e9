/*
 * Turns HTML text into display text. getTalk walks each img tag and swaps it for its src, turned
 * into either an emoticon code or a full link, then strips all remaining markup with filterHtml;
 * replaceImg instead keeps the tags and only rewrites relative src attributes to absolute ones.
 * Both locate tags with subStr, which slices text between a start and an end marker.
 */
package com.normero.tool;

public class TalkTool {
	/**
	 * 处理自己的字符串
	 * @param text
	 * @return
	 */
	public static String getTalk(String text){
		// index marks where the previous tag was found; since each tag is replaced in place,
		// searching on from there reaches the next one.
		int index =0;
		while(true){
			String img = subStr(text.substring(index), "<img", "/>",true);
			if(img == null || img == ""){
				break;
			}
			index = text.indexOf(img);
			
			// src is read between double quotes, or between single quotes when no double-quoted src exists.
			String src = subStr(img, "src=\"","\"",false);
			if(src == null){
				src = subStr(img, "src='","'",false);
			}
			System.out.println(src);
			//原始文件
			if(src.indexOf("kindeditor") > -1){
				// Emoticon images become a code of the bare file name, e.g. src
				// "/a/kindeditor/smile.gif" gives "=ismile.png=".
				src = "=i"+src.substring(src.lastIndexOf("/")+1, src.lastIndexOf("."))+".png=";
				
			}else if(src.indexOf("attached") > -1){
				// Uploaded images get the fixed site prefix, with every "/hby/" removed from the
				// path.
				src = "http://www.site.example/"+src.replaceAll("/hby/", "");
			}
			System.out.println(src);
			// replace swaps every copy of this exact tag, not only the first.
			text = text.replace(img, src);
				
		}
		
		
		
		// Runs after the loop, so markup other than the replaced img tags is dropped.
		text = filterHtml(text);
		return text;
	}
	
	/**
	 * 替换回复列表的img字符串
	 */
	public static String replaceImg(String text){
		int index =0;
		while(true){
			String img = subStr(text.substring(index), "<img", "/>",true);
			System.out.println("img="+img);
			if(img == null || img == ""){
				break;
			}
			// Moves index past this tag so a tag left unchanged is not found again.
			index = text.indexOf(img, index) + img.length();

			// Picks the quote style by whether a double-quoted src exists; otherwise single quotes
			// are assumed.
			String quote = img.indexOf("src=\"") > -1 ? "\"" : "'";
			String src = subStr(img, "src="+quote,quote,false);
			if(src != null && !src.contains("http://")){
				String replaceStr = "src="+quote+"http://www.site.example/"+src.replaceAll("/hby/", "")+quote;
				// Replaces the whole src=...quote span inside the tag, then the old tag inside the
				// text.
				src = img.replace(subStr(img, "src="+quote,quote,true),replaceStr);
				text = text.replace(img, src);
			}
				
		}
		return text;
	}
	
	/**
     * 删除Html标签
     * 
     * @param htmlStr
     * @return
     */
    public static String filterHtml(String htmlStr) {
        String textStr = "";
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;
        java.util.regex.Pattern p_style;
        java.util.regex.Matcher m_style;
        java.util.regex.Pattern p_html;
        java.util.regex.Matcher m_html;
       
        try {
            // Script and style blocks are removed with their content before the generic tag
            // pattern runs; otherwise their inner code would survive as text.
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式
            String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式
           
            p_script = java.util.regex.Pattern.compile(regEx_script,java.util.regex.Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); //过滤script标签
           
            p_style = java.util.regex.Pattern.compile(regEx_style,java.util.regex.Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); //过滤style标签
           
            p_html = java.util.regex.Pattern.compile(regEx_html,java.util.regex.Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll(""); //过滤html标签

            // Tabs and &nbsp; entities are dropped, not turned into spaces.
            textStr = htmlStr.replaceAll("\t", "").replaceAll("&nbsp;", "");

            
        } catch (Exception e) {
        	// On any failure the result stays empty rather than falling back to the input.
        	e.printStackTrace();
        }
        return textStr;
    }
    
    /**
     * 截取字符串
     */
    private static String  subStr(String orig,String start,String end,boolean flag){
		//查找初始点
		int startIndex = orig.indexOf(start);
		// With flag true the result includes both delimiters, otherwise only the text between
		// them; a missing end delimiter gives null.
		if(startIndex == -1){
			// Returns null when the start marker is absent.
			return null;
		}else{
			// The end marker is searched only after the start marker, e.g. in "<img src='x' />"
			// with "src='" and "'" it finds the quote after x.
			String temp = orig.substring(startIndex + start.length());
			if(temp.indexOf(end) == -1){
				return null;
			}
			// Offsets found in temp are shifted back into orig by startIndex plus the start marker
			// length.
			if(flag)
				return orig.substring(startIndex, startIndex + start.length()+temp.indexOf(end)+end.length());
			else
				return orig.substring(startIndex + start.length(), startIndex + start.length()+temp.indexOf(end));
		}
	}
    
    /**
     * Prints getTalk output for a sample with one emoticon tag and one uploaded-image tag.
     */
    public static void main(String[] args){
    	System.out.println(getTalk("的法国队个<img src='/hby/kindeditor/image/2015/20150628/201506281922399363.jpg' border='' />1215651"
    			+ "<img src='/hby/attached/image/2015/20150628/201506281922399363.jpg' border='' />"));
    }
    
    /**
     * 是否包含attached，即上传的原始图片
     * @param text
     * @return
     */
    public static boolean isEmoj(String text){
    	// True when the text contains "attached" anywhere.
    	return (text.indexOf("attached") > -1);
    }
    
}
