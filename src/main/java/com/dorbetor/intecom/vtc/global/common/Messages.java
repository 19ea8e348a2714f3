package com.dorbetor.intecom.vtc.global.common;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.cusView.TextViewUnderline;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up UI text in one ResourceBundle named com.messages, shared by the whole process.
 */
public class Messages {

	// Set resource of language
	private static ResourceBundle bundle;

	static {
		// "eng" matches Constants.defaultLanguage. Lookup tries com.messages_eng, then the default
		// locale, then the base bundle. If none exists, the class fails to load.
		bundle = ResourceBundle.getBundle("com.messages", new Locale("eng"));
	}

	public static void setLanguage(String key) {
		// Replaces the shared bundle for later lookups only; text already set on views keeps the
		// old language. If no bundle is found, this throws and the previous bundle stays.
		bundle = ResourceBundle.getBundle("com.messages", new Locale(key));
	}

	// Get the language used by current screen
	public static String translate(String key) {
		try {
			return bundle.getString(key);
		}catch(MissingResourceException e) {
			// A char plus a String concatenates, so a missing key "btn_ok" is returned as
			// "!btn_ok!".
			return  '!' + key + '!';
		}
	}

	/**
	 * Method set text for text View
	 * @param view current view
	 * @param resourceId the id of this text view in ui
	 * @param key the key looked up in the message bundle
	 */
	public static void setTextViewText(View view, int resourceId, String key) {
		// In each setter the view must contain resourceId and the found view must be of the cast
		// type. Otherwise a NullPointerException or ClassCastException follows.
		TextView textView = (TextView) view.findViewById(resourceId);
		textView.setText(translate(key));
	}

	/**
	 * Method set text for button
	 * @param view current view
	 * @param resourceId the id of this button in ui
	 * @param key the key looked up in the message bundle
	 */
	public static void setButtonText(View view, int resourceId, String key) {
		Button button = (Button) view.findViewById(resourceId);
		button.setText(translate(key));
	}

	public static void setCheckBoxText(View view, int resourceId, String key) {
		CheckBox checkBox = (CheckBox) view.findViewById(resourceId);
		checkBox.setText(translate(key));
	}

	/**
	 * Method set text for edit text
	 * @param view current view
	 * @param resourceId the id of this edit text in ui
	 * @param key the key looked up in the message bundle
	 */
	public static void setHintText(View view, int resourceId, String key) {
		EditText editText = (EditText) view.findViewById(resourceId);
		editText.setHint(translate(key));
	}

	/**
	 * Method set text for underline text view
	 * @param view current view
	 * @param resourceId the id of this underline text view in ui
	 * @param key the key looked up in the message bundle
	 */
	public static void setUnderlineText(View view, int resourceId, String key) {
		TextViewUnderline textView = (TextViewUnderline) view.findViewById(resourceId);
		textView.setText(translate(key));
	}
    
}
