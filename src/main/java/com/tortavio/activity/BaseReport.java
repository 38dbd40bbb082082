/*
 * Shows report menus for works, users and snatch entries. A Message sent to the Handler from
 * getHandler() chooses a menu by its what code. Each menu shows an action sheet, and the chosen
 * item either sends the report at once through the user API or first opens a dialog asking for a
 * text reason. The report type and item index are passed unchanged to addReportWithClient, and a
 * success message appears only when the callback gets no error. The dialog field holds the open
 * reason dialog, whose closing is controlled by setting its showing flag through reflection.
 */
package com.tortavio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.volley.error.VolleyError;
import com.tortavio.R;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.utils.MMAlert;
import com.tortavio.widget.ActionSheet;
import com.tortavio.widget.ClearEditText;
import com.tortavio.widget.MyDialog;

import java.lang.reflect.Field;

/**
 * 此类能提供用户举报,作品举报功能.
 */
public class BaseReport {
    
    private Activity activity;
    
    /**
     * The open reason dialog; reset to null once OK with text, or Cancel, closes it.
     */
    MyDialog dialog;
    protected Handler handler = null;
    
    public BaseReport(Activity activity) {
        this.activity = activity;
    }

	/**
	 * Lazily creates a single Handler with the no-argument constructor, which binds it to the
	 * calling thread's Looper, so the first call must come from a thread with a Looper. Later
	 * calls return the same instance.
	 */
	public Handler getHandler(){
		if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // Codes not listed below are ignored.
                    switch (message.what) {
                        case 1:
                        case 15:
                        case 16:
                            // These codes carry the id in arg1 and send an empty client id.
                            showUserReportMenu(String.valueOf(message.arg1),
                                    "", message.what);
                            break;
                        case 2: {
                            Bundle bundle = message.getData();
                            String clientid = bundle.getString("clientid");
                            String actionid = bundle.getString("actionid");
                            // With a client id the user menu is shown; without one, the work menu
                            // is shown with type 2.
                            if (clientid != null) {
                                showUserReportMenu(actionid, clientid, message.what);
                            } else {
                                showWorkReportMenu(actionid, "", 2);
                            }
                            break;
                        }
                        case 20:
                        case 21:
                        case 23:
                        case 24:
                        case 25:
                        case 26: {
                            // Both ids come from the data Bundle; a missing key yields null.
                            Bundle bundle = message.getData();
                            showUserReportMenu(bundle.getString("actionid"),
                                    bundle.getString("clientid"), message.what);
                            break;
                        }
                        case 22:
                            // Both ids are numbers in arg1 and arg2: arg1 12 and arg2 34 give
                            // actionid "12" and client id "34".
                            showUserReportMenu(String.valueOf(message.arg1),
                                    String.valueOf(message.arg2), message.what);
                            break;
                        case 27: {
                        	String actionid = message.getData().getString("actionid");
                        	showWorkReportMenu(actionid, "", 27);
                            break;
                        }
                        case 29:
                            // arg1 becomes the tid, and the singer id is empty.
                            showSnatchReportMenu(String.valueOf(message.arg1),
                                    "", message.what);
                            break;
                    }
                }
            };
        }
		return handler;
	}
   
	/**
	 * 作品举报
	 */
	private void showWorkReportMenu(final String actionid,final String
	        songSource,final int reportType){
	    // Item indexes follow the order of the work_report array: 0 sends at once, while 1 and 2
	    // ask for text under different titles. Other indexes do nothing.
	    MMAlert.showActionSheet(activity, 
	            activity.getResources().getStringArray(
                R.array.work_report), new ActionSheet.SimpleActionSheetListener(){
            @Override
            public void onItemClick(ActionSheet actionSheet, final int whichButton) {
                // Taps arriving after the activity has started finishing are dropped, so no
                // request or dialog starts on a closing screen.
                if(activity.isFinishing()){
                    return;
                }
				final ApiCallback<Object> callback = new ApiCallback<Object>() {
					@Override
					public void handleResult(Object response, VolleyError volleyError) {
						// Only success gives feedback; an error produces no message.
						if (volleyError == null ) {
							MMAlert.showMessage(activity, activity
									.getString(R.string.add_report_person_success));
						}
					}
				};
                switch (whichButton) {
                    case 0:
                        API.getInstance().getUserApi().addReportWithClient(activity, null, reportType, 
                                whichButton, actionid, songSource, callback);
                        break;
                    case 1:
                        showApplyDialog(activity, activity.getString(R.string.copyright), 
                               reportType, whichButton, actionid, songSource, callback);
                        break;
					case 2:
						showApplyDialog(activity, activity.getString(R.string.reason), 
								reportType, whichButton, actionid, songSource, callback);
						break;
                }
            }
        });
	}

    /**
     * 举报用户.
     */
    protected void showUserReportMenu(final String actionid,
    		final String friendsClientId, final int reportType) {
        MMAlert.showActionSheet(activity, 
                activity.getResources().getStringArray(
                    R.array.user_report), new ActionSheet.SimpleActionSheetListener() {
                    @Override
					public void onItemClick(ActionSheet actionSheet,
								final int whichButton) {
						if(activity.isFinishing()){
							return;
						}
						final ApiCallback<Object> callback = new ApiCallback<Object>() {
							@Override
							public void handleResult(Object response, VolleyError volleyError) {
								if (volleyError == null ) {
									MMAlert.showMessage(activity, activity.getString(R.string.add_report_person_success));
								}
							}
						};
						// Items 0, 2 and 3 send at once with a null reason; 1 and 4 ask for text
						// first.
						switch (whichButton) {
						case 0:
						case 2:
						case 3:
							API.getInstance().getUserApi().addReportWithClient(activity, null, reportType, whichButton, actionid, friendsClientId,callback);
							break;
						case 1:
							showApplyDialog(activity, activity.getString(R.string.copyright), reportType, whichButton, actionid, friendsClientId,callback);
							break;
						case 4:
							showApplyDialog(activity, activity.getString(R.string.reason), reportType, whichButton, actionid, friendsClientId,callback);
							break;
						}
					}
                });
                
	}

    
    protected void showSnatchReportMenu(final String tid, final String singerId, final int reportType) {
        MMAlert.showActionSheet(activity, 
                activity.getResources().getStringArray(
                    R.array.snatch_user_report), new ActionSheet.SimpleActionSheetListener() {
                    @Override
                    public void onItemClick(ActionSheet actionSheet,
                                final int whichButton) {
                        if(activity.isFinishing()){
                            return;
                        }
                        final ApiCallback<Object> callback = new  ApiCallback<Object>() {
                            @Override
                            public void handleResult(Object response, VolleyError volleyError) {
                                if (volleyError == null ) {
                                    MMAlert.showMessage(activity, activity.getString(R.string.add_report_person_success));
                                }
                            }
                        };
                        // Items 0 to 2 send at once; 3 asks for a reason. tid and singerId are
                        // passed where the other menus pass the action id and client id.
                        switch (whichButton) {
                        case 0:
                        case 1:
                        case 2:
                            API.getInstance().getUserApi().addReportWithClient(activity, null, reportType, whichButton, tid, singerId,callback);
                            break;
                        case 3:
                            showApplyDialog(activity, activity.getString(R.string.reason), reportType, whichButton, tid, singerId,callback);
                            break;
                        }
                    }
                });
    }

	/**
	 * Inflates the text input layout, shows it in a custom dialog with OK and Cancel, and keeps
	 * the dialog in the dialog field so the button handlers can close it.
	 */
	private void showApplyDialog(Activity activity, String title, final int reportType, final int whichButton, final String actionid,
			final String clientId, final ApiCallback<Object> callback) {
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(this.activity).inflate(
				R.layout.apply_dialog_layout, null);
		final ClearEditText input = (ClearEditText) contentLayout.findViewById(R.id.apply_content);

		dialog = MMAlert.showCustomDialog(this.activity, title, contentLayout,
				this.activity.getString(R.string.ok), this.activity.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String reasonStr = input.getText().toString();
										// Only length 0 counts as empty, so text made only of
										// spaces is still sent as the reason.
										if (reasonStr.length() > 0) {
											API.getInstance().getUserApi().addReportWithClient(BaseReport.this.activity, reasonStr, reportType,
													whichButton, actionid, clientId,callback);
											if (BaseReport.this.dialog != null) {
												// The showing flag is set back to true before
												// dismiss, because an earlier empty attempt may have
												// left it false and dismiss acts only on a dialog
												// marked as showing.
												setDialogShowing(BaseReport.this.dialog, true);
												BaseReport.this.dialog.dismiss();
												BaseReport.this.dialog = null;
											}
										} else {
											// Marking the dialog as not showing keeps it open
											// after this click, so the user can enter a reason and
											// try again.
											setDialogShowing(BaseReport.this.dialog, false);
											SnackbarMaker.showMessage(BaseReport.this.activity.getString(R.string.empty_reason));
										}
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (BaseReport.this.dialog != null) {
											setDialogShowing(BaseReport.this.dialog, true);
											BaseReport.this.dialog.dismiss();
											BaseReport.this.dialog = null;
										}
									}

								});
		// Touching outside cannot close the dialog, so only the two buttons end it.
		dialog.setCanceledOnTouchOutside(false);
	}

	// 通过反射修改 mShowing, 以控制按钮点击后对话框是否关闭
	private void setDialogShowing(Dialog dialog, boolean shown) {
		try {
			// The field is looked up only on the direct superclass of the runtime class. When
			// mShowing is declared elsewhere, the exception is printed and the flag is left
			// unchanged.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, shown);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
