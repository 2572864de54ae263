/*
 * Shared instance that builds three AlertDialogs. The update dialog opens the version's first
 * download address. The paid notice and the upgrade notice open the purchase page and the upgrade
 * page through LocalStore.
 */
package com.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.app.controller.AppController;
import com.app.model.protocol.SoftVersionP;
import com.common.res.R;

/**
 * 常用对话框
 */
public class DialogHelper {
	private static final DialogHelper instance = new DialogHelper();

	public static DialogHelper getInstance() {
		return instance;
	}

	/* 升级（或被禁止帐号的）对话框，确定打开下载地址 */
	public void showUpdateDialog(final AppController controller, final SoftVersionP version) {
		// Built on the controller's current activity; a forced update makes the dialog
		// non-cancelable, so the back key cannot dismiss it.
		new AlertDialog.Builder(controller.getCurrentActivity()).setMessage(version.getFeature())
				.setCancelable(!version.isForce_update())
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the first entry of getSofts, so the list must not be empty.
						controller.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getSofts().get(0))));
					}
				}).show();
	}

	/* 付费提示，确定打开购买页面 */
	public void show(Context context, int message) {
		// message is a string resource id; cancel just dismisses the dialog.
		new AlertDialog.Builder(context).setMessage(message).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppController.getInstance().getLocalStore().openBuyVip();
					}
				}).show();
	}

	/* 升级会员提示，确定打开升级页面 */
	public void showUpgradeDialog(Context context) {
		new AlertDialog.Builder(context).setMessage(R.string.upgrade_tip).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppController.getInstance().getLocalStore().openUpgradePage();
					}
				}).show();
	}
}
