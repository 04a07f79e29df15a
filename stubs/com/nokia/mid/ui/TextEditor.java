package com.nokia.mid.ui;

/**
 * Compile-time stand-in for the Nokia UI class that the phone's own Java runtime provides.
 * VictoryScreen names it in a method signature and calls none of its members.
 */
public class TextEditor {
}
