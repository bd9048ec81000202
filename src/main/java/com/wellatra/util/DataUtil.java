/*
 * Static helpers that read and write view text or tags in an activity by id, plus small string
 * utilities for digits, URL encoding, joining, literal splitting and date formatting. Several of
 * them return "" instead of null or an exception.
 */
package com.wellatra.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtil {
	/**
	 * getAttribute returns "" for any flag other than these two.
	 */
	public static int TEXT = 1;
	public static int TAG = 2;
	
    /**
     * "Tel: 010-1234" gives "0101234"; null gives "".
     */
    public static String getNumFromString(String s) {
        if (s == null)
            return "";
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(s);
        return m.replaceAll("");
    }
    
    /**
     * If encoding throws, the unencoded text is returned; "a b&c" encodes to "a+b%26c".
     */
    public static String getAttribute(Activity context, int id, int attributeFlag, boolean isEncode) {
        String result = DataUtil.getAttribute(context, id, attributeFlag);
        
        if (isEncode) {
            try {
                result = URLEncoder.encode(result, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String encode(String string) {
        String result = "";
        try {
            result = URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 
     * @param context 当前activity对象
     * @param id 通过该ID获取控件或视图对象
     * @param attributeFlag 要获取的属性
     * @return
     */
	public static String getAttribute(Activity context, int id, int attributeFlag) {
		// Returns "" when no view has this id or when the requested value is null.
		View view = context.findViewById(id);
        String result = "";
		if (view != null) {
			if (view instanceof TextView) {
                if (attributeFlag == DataUtil.TEXT && (((TextView) view).getText()) != null) {
                    result = ((TextView) view).getText().toString();
                }
            } else if (view instanceof EditText) {
                if (attributeFlag == DataUtil.TEXT && ((EditText) view).getText() != null) {
                    result = ((EditText) view).getText().toString();
                }
            }
            // Checked outside the type branches, so TAG reads the tag of any view type.
            if (attributeFlag == DataUtil.TAG && view.getTag() != null) {
                result = view.getTag().toString();
            }
		}
		return result;
	}

    /**
     * 给相应的控件设置基本的属性
     * 
     * @param context 当前的activity对象
     * @param id 控件或视图对应的id
     * @param text 要设置的文本
     * @param tag 要设置的TAG
     */
	public static void setAttribute(Activity context, int id, String text,
			Object tag) {
		View view = context.findViewById(id);
		if (view != null) {
			if (view instanceof TextView) {
				// Null or empty text keeps the current text, so this method cannot clear a field.
				if (text != null && !"".equals(text))
					((TextView) view).setText(text);
			} else if (view instanceof EditText) {
				if (text != null && !"".equals(text))
					((EditText) view).setText(text);
			}

			if (tag != null)
				view.setTag(tag);
		}
	}

    /**
     * 获取fragment的参数
     * 
     * 
     */
	public static String getFragmentParam(Bundle bundle, String paramKey) {
		String result =  "";
		if(bundle != null) {
			result = bundle.getString(paramKey);
		}
		if(result == null) {
			result = "";
		}
		return result;
	}
	
	/**
	 * ["a","b"] with ", " builds "a, b, " and returns "a, b"; an empty list returns "".
	 */
	public static String toString(List<String> list, String separator) {
		StringBuilder strBuilder =  new StringBuilder();
		for (String str : list) {
			// A null separator is appended as "null", and String.valueOf gives that same length,
			// so the trim stays exact.
			strBuilder.append(str).append(separator);
		}
		// 去掉末尾多余的分隔符
		return strBuilder.toString().length() == 0 ? "" : strBuilder.substring(0, strBuilder.length() - String.valueOf(separator).length());
	}

	/**
	 * 获取指定字符串分割后的子串
	 * @param str
	 * @param separatorSymbol 分割符号
	 * @param index 子串的位标
	 * @return
	 */
	public static String getSubString(String str, String separatorSymbol, int index) {
		// Pattern.quote keeps the separator literal: ("a.b.c", ".", 1) gives "b", and any index
		// outside the pieces yields "".
		String[] ss = str.split(Pattern.quote(separatorSymbol));
		String result = "";
		try {
			result = ss[index];
		} catch (Exception e) {
		}
		return result;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getFormatedDateTime(String pattern, long dateTime) {
        // A fresh formatter per call avoids sharing a SimpleDateFormat across threads; dateTime is
        // epoch milliseconds, shown in the default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime));
    }
}
