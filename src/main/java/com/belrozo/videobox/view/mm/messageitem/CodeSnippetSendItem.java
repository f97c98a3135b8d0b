/*
 * Supplies the sent-side code snippet layout to the shared code snippet item, which does the rest
 * of the work.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;

import app.ui.drawable.R;

/**
 * A code snippet send item
 */
public class CodeSnippetSendItem extends CodeSnippetItem {

  public CodeSnippetSendItem(Context context) {
    super(context);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.zm_message_code_snippet_msg_send;
  }
}
