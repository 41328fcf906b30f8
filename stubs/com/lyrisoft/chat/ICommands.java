/* Stand-in for the chat library (see README): a line for the chat server; its toString() is what is sent. */
package com.lyrisoft.chat;

public interface ICommands
{
}
