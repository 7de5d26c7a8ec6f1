/*
 * Shows the account-management submenu in a cancelable dialog. The constructor copies the given
 * menu items. initDialog makes the close view dismiss the dialog and hands the items, along with
 * this dialog, to an AccountListAdapter so its rows can close it.
 */
package com.weldeno.moduel.info;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.weldeno.base.BaseAlertDialog;
import com.weldeno.utils.DuplicateClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息页面账号管理-弹出页面
 */
public class AccountDialog extends BaseAlertDialog {

    List<InfoMenu> data = new ArrayList<>();

    public AccountDialog(Activity context,List<InfoMenu> data) {
        super(context);
        setCancel(true);
        // Copying into this dialog's own list means later changes to the caller's list do not
        // reach the adapter.
        this.data.addAll(data);
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_account");
    }

    private View viewClose;

    @Override
    protected void initDialog() {
        viewClose = findViewById("view_back");
        viewClose.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                dismiss();
            }
        });
        ListView list = (ListView) findViewById("list");
        list.setAdapter(new AccountListAdapter(activity,data,this));
    }

}
