/*
 * Empty IData type with no fields, so parsing a reply into it keeps none of its values.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;

public class WalletTradeBean implements IData {
}
