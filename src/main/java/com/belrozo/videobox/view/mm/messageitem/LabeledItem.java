package com.belrozo.videobox.view.mm.messageitem;

import us.zoom.androidlib.widget.BaseMenuItem;

/**
 * A labeled item, holding the item's label text and its id
 */
public class LabeledItem extends BaseMenuItem {

  /**
   * The label comes first here but is passed second to BaseMenuItem, after the id.
   */
  public LabeledItem(String label, int id) {
    super(id, label);
  }

  public LabeledItem(String label, int id, int extra) {
    super(id, label, extra);
  }
}
