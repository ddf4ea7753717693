/*
 * Response type for sending a message; it declares nothing beyond CommonResp.
 */
package com.syvafen.znj.ui.userinfo.news.message.moudle;

import com.syvafen.znj.logic.model.response.CommonResp;

public class MessageSendResponse extends CommonResp {

}
