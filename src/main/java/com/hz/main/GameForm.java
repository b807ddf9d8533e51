/*
 * commandAction runs on the UI thread and only stores the result, then sets the volatile answered
 * flag; the loop thread polls that flag while running gameFrame, so network messages and drawing
 * continue while the form is up. waitForGameForm shows the form, returns its result and puts the
 * canvas back.
 */
package com.hz.main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.hz.GameMIDlet;
import com.hz.net.Message;

/**
 * 输入表单: text input as MIDP does it, a Form with a TextField and OK/back Commands.
 * waitForGameForm shows it and runs frames on the loop thread until a Command is pressed.
 */
public class GameForm implements CommandListener {
	/** the form being waited for, null when none */
	public static GameForm currentForm;

	/**
	 * Shared by every form; commandAction tells them apart by identity.
	 */
	private static final Command CMD_OK = new Command("确定", Command.OK, 1);
	private static final Command CMD_BACK = new Command("返回", Command.BACK, 1);

	int id;
	Form form;
	TextField textField;
	volatile boolean answered;
	Message result;

	public static GameForm createInputForm(int id, String title, String label, String text, int maxSize,
			int constraints) {
		GameForm f = new GameForm();
		f.id = id;
		f.form = new Form(title);
		f.textField = new TextField(label, text, maxSize, constraints);
		f.form.append(f.textField);
		f.form.addCommand(CMD_OK);
		f.form.addCommand(CMD_BACK);
		f.form.setCommandListener(f);
		return f;
	}

	public static GameForm createUseByOneKayForm() {
		// Form id 0, numeric, at most 3 characters.
		return createInputForm(0, "一键使用", "使用数量(1-99)", "", 3, TextField.NUMERIC);
	}

	public static void appendString(GameForm f, String s) {
		f.form.append(s);
	}

	/**
	 * Blocks on the loop thread; returns a Message (id = the form id) holding the text, null on back.
	 */
	public static Message waitForGameForm(GameForm f) {
		// Other code can see the form in use while it is up; cleared after it is answered.
		currentForm = f;
		GameMIDlet.display.setCurrent(f.form);
		while (!f.answered) {
			// gameFrame's own sleep paces this waiting loop.
			GameCanvas.instance.gameFrame();
		}
		GameMIDlet.display.setCurrent(GameCanvas.instance);
		currentForm = null;
		return f.result;
	}

	public void commandAction(Command c, Displayable d) {
		if (c == CMD_OK) {
			// built whole before it is handed over: a second press must not show the loop thread an empty one
			Message m = new Message(id);
			m.putString(textField.getString());
			result = m;
		}
		// Back, or any command other than OK, leaves result null; answered is written last so the
		// loop thread sees a finished result once it sees the flag.
		answered = true;
	}
}
