// Stand-in for the Easemob chat SDK's MessageBody: written for the app's message sending.
package com.easemob.chat;

/**
 * The content of a message.
 */
public abstract class MessageBody {
}
