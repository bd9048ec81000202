/*
 * Edits the logged-in user's profile, using the row views on screen as the form's only state. Each
 * row view holds the shown label as its text, and its code as its tag where the field has one.
 * After the login check, setUserInfo sends a request on a background thread, and userInfoHandler
 * fills the rows from the JSON response. The row containers open a text dialog, a two-choice
 * dialog or a picker activity, and picker results come back through onActivityResult. The save
 * button calls updateUserInfo, which reads every row's text and tag back into one request;
 * updateUserInfoHandler then toasts the server's message.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.CategoryActivity;
import com.wellatra.FenleiActivity;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.ValidateUtil;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class GerenziliaoFragment extends BaseFragment
{
	/**
	 * Both handlers and every listener read this field, so it must be set in onActivityCreated
	 * before any request is started.
	 */
	private Activity	context	= null;
	
	/**
	 * 查询用户信息
	 */
	Handler				userInfoHandler	= new Handler()
										{
											// Created with no arguments, the handler is bound to
											// the looper of the thread that constructs the
											// fragment, so it can touch views. msg.obj is cast to
											// a String holding the response body.
											public void handleMessage(Message msg)
											{
												String result = (String) msg.obj;
												try
												{
													JSONObject json = new JSONObject(result);
													
													// Only a "result" field equal to "0" counts as
													// failure. Any other value, or no "result" field, is
													// read as a profile in the first element of "list".
													if (json.has("result") && "0".equals(json.getString("result")))
													{
														Toast.makeText(context.getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
													}
													else
													{
														JSONObject ziliao = json.getJSONArray("list").getJSONObject(0);
														// Coded fields pass the label (the "_cn" key) as
														// text and the raw code as the last argument;
														// updateUserInfo later reads that code back as TAG.
														// Plain fields pass null.
														DataUtil.setAttribute(context, R.id.trueName, ziliao.getString("realname"), null);
														DataUtil.setAttribute(context, R.id.sex, ziliao.getString("sex_cn"), ziliao.getString("sex"));
														DataUtil.setAttribute(context, R.id.birthday, ziliao.getString("birthday"), null);
														DataUtil.setAttribute(context, R.id.experience, ziliao.getString("experience_cn"), ziliao.getString("experience"));
														DataUtil.setAttribute(context, R.id.height, ziliao.getString("height"), null);
														DataUtil.setAttribute(context, R.id.marriage, ziliao.getString("marriage_cn"), ziliao.getString("marriage"));
														DataUtil.setAttribute(context, R.id.education, ziliao.getString("education_cn"), ziliao.getString("education"));
														DataUtil.setAttribute(context, R.id.nativePlace, ziliao.getString("householdaddress_cn"), ziliao.getString("householdaddress"));
														DataUtil.setAttribute(context, R.id.currentPlace, ziliao.getString("residence_cn"), ziliao.getString("residence"));
														DataUtil.setAttribute(context, R.id.mobile, ziliao.getString("phone"), null);
														DataUtil.setAttribute(context, R.id.email, ziliao.getString("email"), null);
													}
												}
												catch (Exception e)
												{
													// A missing key or malformed body stops filling at
													// the failing row, leaving earlier rows set, and
													// nothing is shown to the user.
													e.printStackTrace();
												}
											}
										};
	
	/**
	 * 更新用户基本信息
	 */
	Handler				updateUserInfoHandler	= new Handler()
												{
													// The mere presence of "result" picks "errormsg",
													// whatever its value; otherwise the server's "txt"
													// is shown.
													public void handleMessage(Message msg)
													{
														String result = (String) msg.obj;
														
														try
														{
															JSONObject json = new JSONObject(result);
															String message = null;
															
															if (json.has("result"))
															{
																message = json.getString("errormsg");
															}
															else
															{
																message = json.getString("txt");
															}
															
															Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
														}
														catch (Exception e)
														{
															// Any parse failure, such as a non-JSON body or a
															// missing "errormsg"/"txt", falls back to this
															// generic prompt.
															Toast.makeText(context.getApplicationContext(), "请正确填写信息", Toast.LENGTH_SHORT).show();
															
															e.printStackTrace();
														}
													}
												};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_personal_gerenziliao, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		context = getActivity();
		
		// Without a login, nothing is fetched, no row listeners are installed and the bottom list
		// stays visible.
		if (!ValidateUtil.checkLogin(context))
		{
			return;
		}
		
		// The fetch runs asynchronously, so a response that arrives after the user has edited a
		// row overwrites that edit.
		setUserInfo();
		
		initUpdateUserInfo();
		
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		PublicComponentUtil.setHeader(getActivity(), "＜返回", "个人资料", "");
		PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new WodeFragment());
				// Same trimming as the other screens: two entries are popped from the end only
				// when the list has more than one.
				if (((PersonalMainActivity) getActivity()).fragments.size() > 1)
				{
					((PersonalMainActivity) getActivity()).fragments.remove(((PersonalMainActivity) getActivity()).fragments.size() - 1);
					((PersonalMainActivity) getActivity()).fragments.remove(((PersonalMainActivity) getActivity()).fragments.size() - 1);
				}
			}
		}, null);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Restores the bottom list hidden in onActivityCreated.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 查询用户信息
	 */
	private void setUserInfo()
	{
		// The stored username and password fill {0} and {1}. MessageFormat inserts the values as
		// they are, with no URL encoding.
		MyApplication application = (MyApplication) context.getApplication();
		String url = "http://www.jobsite.example/android/personal/personal_user_info.php?username={0}&userpwd={1}";
		UserInfo userInfo = application.getUserInfo();
		
		url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword());
		
		// HttpUtil runs on its own thread and is handed userInfoHandler, so the response is
		// handled back on the handler's thread.
		new Thread(new HttpUtil(url, null, "post", userInfoHandler, context)).start();
	}
	
	/**
	 * 更新用户基本资料
	 */
	private void updateUserInfo()
	{
		MyApplication application = (MyApplication) context.getApplication();
		// Placeholders {0} to {18} are positional, and the argument list below must follow the
		// same order.
		String url = "http://www.jobsite.example/android/personal/personal_user_info.php?realname={0}&" + "sex={1}&"
				+ "sex_cn={2}&" + "birthday={3}&"
				// 现居住地
				+ "residence={4}&" + "residence_cn={5}&" + "education={6}&" + "education_cn={7}&" + "experience={8}&" + "experience_cn={9}&" + "phone={10}&" + "email={11}&" + "height={12}&" + "householdaddress={13}&" + "householdaddress_cn={14}&" + "marriage={15}&" + "marriage_cn={16}&" + "username={17}&" + "userpwd={18}";
		UserInfo userInfo = application.getUserInfo();
		
		// Coded rows contribute their TAG to the code slot and their TEXT to the "_cn" slot. For
		// example, choosing the second sex option stores tag "b", so {1} becomes "b" and {2} is
		// that row's label. Rows never given a tag pass whatever getAttribute returns for a
		// missing tag.
		url = MessageFormat.format(
				url,
				DataUtil.getAttribute(context, R.id.trueName, DataUtil.TEXT, true),
				DataUtil.getAttribute(context, R.id.sex, DataUtil.TAG),
				DataUtil.getAttribute(context, R.id.sex, DataUtil.TEXT, true),
				DataUtil.getAttribute(context, R.id.birthday, DataUtil.TEXT),
				DataUtil.getAttribute(context, R.id.currentPlace, DataUtil.TAG),
				DataUtil.getAttribute(context, R.id.currentPlace, DataUtil.TEXT, true),
				DataUtil.getAttribute(context, R.id.education, DataUtil.TAG),
				DataUtil.getAttribute(context, R.id.education, DataUtil.TEXT, true),
				DataUtil.getAttribute(context, R.id.experience, DataUtil.TAG),
				DataUtil.getAttribute(context, R.id.experience, DataUtil.TEXT, true),
				DataUtil.getAttribute(context, R.id.mobile, DataUtil.TEXT),
				DataUtil.getAttribute(context, R.id.email, DataUtil.TEXT),
				DataUtil.getAttribute(context, R.id.height, DataUtil.TEXT),
				DataUtil.getAttribute(context, R.id.nativePlace, DataUtil.TAG),
				DataUtil.getAttribute(context, R.id.nativePlace, DataUtil.TEXT, true),
				DataUtil.getAttribute(context, R.id.marriage, DataUtil.TAG),
				DataUtil.getAttribute(context, R.id.marriage, DataUtil.TEXT, true),
				userInfo.getUserName(),
				userInfo.getPassword());
		
		// The server's reply is shown as a toast by updateUserInfoHandler; the rows are not
		// reloaded afterwards.
		new Thread(new HttpUtil(url, null, "post", updateUserInfoHandler, context)).start();
	}
	
	/**
	 * 姓名,
	 * 性别，
	 * 出生日期，
	 * 工作经验，身高，
	 * 婚姻状况，
	 * 文化程度，户口，
	 * 现居住地，
	 * 手机号码，电子邮箱
	 */
	private void initUpdateUserInfo()
	{
		// Each text row opens a dialog prefilled with the row's current text. "确定" writes the
		// typed value back with a null code, and "取消" leaves the row as it was. Nothing is sent
		// until the save button is pressed.
		context.findViewById(R.id.trueNameContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
				final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
				
				commonTextInput.setText(DataUtil.getAttribute(context, R.id.trueName, DataUtil.TEXT));
				
				new AlertDialog.Builder(context).setTitle("请输入姓名").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DataUtil.setAttribute(context, R.id.trueName, commonTextInput.getText().toString(), null);
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		context.findViewById(R.id.sexContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final TextView sexText = (TextView) context.findViewById(R.id.sex);
				final String[] chooseItems = new String[]
				{
						"男", "女"
				};
				final String[] chooseItemsCode = new String[]
				{
						"a", "b"
				};
				int chooseIndex;
				
				// Preselection rule: a null tag or tag "a" selects index 0, while an empty tag or
				// any other value selects index 1. For example, tag "b" preselects the second
				// item.
				if (sexText.getTag() == null)
				{
					chooseIndex = 0;
				}
				else
				{
					if ("".equals(sexText.getTag().toString()) || (!"a".equals(sexText.getTag().toString())))
					{
						chooseIndex = 1;
					}
					else
					{
						chooseIndex = 0;
					}
				}
				
				new AlertDialog.Builder(context).setTitle("请选择性别").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Tapping an item stores both label and code at once and closes the
						// dialog; there is no confirm button.
						sexText.setText(chooseItems[which]);
						sexText.setTag(chooseItemsCode[which]);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		context.findViewById(R.id.birthdayContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
				final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
				
				commonTextInput.setText(DataUtil.getAttribute(context, R.id.birthday, DataUtil.TEXT));
				
				new AlertDialog.Builder(context).setTitle("请输入出生年份").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DataUtil.setAttribute(context, R.id.birthday, commonTextInput.getText().toString(), null);
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		context.findViewById(R.id.experienceContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, FenleiActivity.class);
				intent.putExtra("c_alias", "QS_experience");
				// Request codes are reused across pickers: FenleiActivity uses 1 for experience
				// and 2 for education, and CategoryActivity uses 1 for native place and 2 for
				// current place. onActivityResult tells them apart by resultCode.
				startActivityForResult(intent, 1);
			}
		});
		
		context.findViewById(R.id.heightContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
				final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
				
				commonTextInput.setText(DataUtil.getAttribute(context, R.id.height, DataUtil.TEXT));
				
				new AlertDialog.Builder(context).setTitle("请输入身高（cm）").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DataUtil.setAttribute(context, R.id.height, commonTextInput.getText().toString(), null);
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		context.findViewById(R.id.marriageContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final TextView text = (TextView) context.findViewById(R.id.marriage);
				final String[] chooseItems = new String[]
				{
						"未婚", "已婚"
				};
				final String[] chooseItemsCode = new String[]
				{
						"1", "2"
				};
				int chooseIndex;
				
				// Marriage preselection: a null tag or tag "1" selects index 0, and any other tag
				// selects index 1.
				if (text.getTag() == null)
				{
					chooseIndex = 0;
				}
				else
				{
					if ("1".equals(text.getTag().toString()))
					{
						chooseIndex = 0;
					}
					else
					{
						chooseIndex = 1;
					}
				}
				
				new AlertDialog.Builder(context).setTitle("请选择婚姻状况").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						text.setText(chooseItems[which]);
						// The chosen item's code "1" or "2" becomes the tag that updateUserInfo
						// sends as the marriage value.
						text.setTag(chooseItemsCode[which]);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		context.findViewById(R.id.educationContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, FenleiActivity.class);
				intent.putExtra("c_alias", "QS_education");
				startActivityForResult(intent, 2);
			}
		});
		
		context.findViewById(R.id.nativePlaceContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, CategoryActivity.class);
				intent.putExtra("categorytype", "district");
				intent.putExtra("id", "0");
				// Shares request code 1 with the experience picker; only the CategoryActivity
				// result flag routes the reply to nativePlace.
				startActivityForResult(intent, 1);
			}
		});
		
		context.findViewById(R.id.currentPlaceContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, CategoryActivity.class);
				intent.putExtra("categorytype", "district");
				intent.putExtra("id", "0");
				// Shares request code 2 with the education picker, and the result is routed by
				// resultCode the same way.
				startActivityForResult(intent, 2);
			}
		});
		
		context.findViewById(R.id.mobileContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
				final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
				
				commonTextInput.setText(DataUtil.getAttribute(context, R.id.mobile, DataUtil.TEXT));
				
				new AlertDialog.Builder(context).setTitle("请输手机号码").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DataUtil.setAttribute(context, R.id.mobile, commonTextInput.getText().toString(), null);
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		context.findViewById(R.id.emailContainer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
				final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
				
				commonTextInput.setText(DataUtil.getAttribute(context, R.id.email, DataUtil.TEXT));
				
				new AlertDialog.Builder(context).setTitle("请输电子邮箱").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DataUtil.setAttribute(context, R.id.email, commonTextInput.getText().toString(), null);
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		// Saving sends whatever the rows currently hold, including rows the user never edited.
		context.findViewById(R.id.updateUserInfoBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateUserInfo();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The resultCode names the picker and the requestCode names the row. For example,
		// CategoryActivity replying to request 2 writes its "categoryname" and "id" into
		// currentPlace.
		if (resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG)
		{
			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			TextView content = null;
			
			if (requestCode == 1)
			{
				content = (TextView) getActivity().findViewById(R.id.nativePlace);
			}
			
			if (requestCode == 2)
			{
				content = (TextView) getActivity().findViewById(R.id.currentPlace);
			}
			
			// The name becomes the shown label and the id the tag, matching the text/code pairing
			// that updateUserInfo reads.
			content.setText(categoryname);
			content.setTag(id);
		}
		else if (resultCode == Constant.ACTIVITY_FENLEI_RESULT_FLAG)
		{
			// FenleiActivity replies with "c_id"/"c_name". Request 1 targets experience and
			// request 2 targets education, both stored as label text plus code tag.
			String c_id = data.getStringExtra("c_id");
			String c_name = data.getStringExtra("c_name");
			TextView content = null;
			
			if (requestCode == 1)
			{
				content = (TextView) getActivity().findViewById(R.id.experience);
			}
			
			if (requestCode == 2)
			{
				content = (TextView) getActivity().findViewById(R.id.education);
			}
			
			content.setText(c_name);
			content.setTag(c_id);
		}
	}
}
