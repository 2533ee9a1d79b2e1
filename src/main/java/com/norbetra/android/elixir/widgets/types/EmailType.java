package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ColorParameter;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocketFactory;

/**
 * Slot showing the number of unseen messages in the INBOX of an IMAP account (over SSL), asked
 * with STATUS INBOX (UNSEEN). A failed check shows "-" with the offline icon. A tap opens the
 * email app.
 */
public class EmailType extends SlotType<Integer> {

	public static String ID = "EMAIL";

	public static EmailType INSTANCE = new EmailType();

	protected static int TIMEOUT = 20000;

	protected static Pattern UNSEEN = Pattern.compile(".*\\(.*UNSEEN\\s+(\\d+).*\\).*", Pattern.CASE_INSENSITIVE);

	private EmailType() {
		super(ID, R.string.slottype_email, new IconData("email", R.drawable.email));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		parameters.addParameter(new StringParameter("server", R.string.param_emailaccount_label_server, Parameter.TYPE_MANDATORY,
				slotData));
		parameters.addParameter(new NumberParameter("port", R.string.param_emailaccount_label_port, Parameter.TYPE_OPTIONAL,
				slotData, 993).setMin(1).setMax(65535));
		parameters.addParameter(new StringParameter("login", R.string.param_emailaccount_label_email_login, Parameter.TYPE_MANDATORY,
				slotData));
		parameters.addParameter(new StringParameter("password", R.string.param_emailaccount_label_password,
				Parameter.TYPE_MANDATORY, slotData));
		addOnClickParameter(parameters);
	}

	/**
	 * Besides the usual label colour, a second one is used while there are unread messages.
	 */
	@Override
	protected void addLabelColorParameter(Context context, Parameters parameters, SlotData slotData, Integer initColor) {
		super.addLabelColorParameter(context, parameters, slotData, initColor);
		parameters.addParameter(new ColorParameter("labelcolor_unread", R.string.param_label_color_unread, Parameter.TYPE_OPTIONAL,
				slotData).setDonatorsOnly());
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(super.getRefreshRateParam(slotData, 300));
	}

	/**
	 * One cached value per account.
	 */
	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		ParameterValues parameterValues = slotData.getParameterValues();
		return parameterValues.getStringParameter("login", "") + "@" + parameterValues.getStringParameter("server", "") + ":"
				+ parameterValues.getIntParameter("port", 993);
	}

	@Override
	public Integer getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		ParameterValues parameterValues = slotData.getParameterValues();
		String server = parameterValues.getStringParameter("server", "");
		int port = parameterValues.getIntParameter("port", 993);
		String login = parameterValues.getStringParameter("login", "");
		String password = parameterValues.getStringParameter("password", "");
		if (!Utils.notEmpty(server) || !Utils.notEmpty(login))
			return -1;
		try {
			return getUnseenCount(server, port, login, password);
		} catch (Exception e) {
			// Network and login failures leave the slot offline until the next refresh.
			Utils.log(e);
			return -1;
		}
	}

	protected static int getUnseenCount(String server, int port, String login, String password) throws IOException {
		Socket socket = SSLSocketFactory.getDefault().createSocket();
		try {
			socket.connect(new InetSocketAddress(server, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");

			String greeting = in.readLine();
			if (greeting == null || !greeting.startsWith("* OK"))
				throw new IOException("IMAP server did not greet: " + greeting);
			command(in, out, "a1", "LOGIN " + quote(login) + " " + quote(password));
			String status = command(in, out, "a2", "STATUS INBOX (UNSEEN)");
			command(in, out, "a3", "LOGOUT");

			Matcher matcher = status != null ? UNSEEN.matcher(status) : null;
			if (matcher == null || !matcher.matches())
				throw new IOException("No UNSEEN count in: " + status);
			return Integer.parseInt(matcher.group(1));
		} finally {
			socket.close();
		}
	}

	/**
	 * Sends one tagged command and reads up to its tagged answer. Returns the last untagged line;
	 * throws unless the answer is OK.
	 */
	protected static String command(BufferedReader in, Writer out, String tag, String command) throws IOException {
		out.write(tag + " " + command + "\r\n");
		out.flush();
		String untagged = null;
		String line;
		while ((line = in.readLine()) != null) {
			if (line.startsWith(tag + " ")) {
				if (!line.substring(tag.length() + 1).toUpperCase().startsWith("OK"))
					throw new IOException("IMAP " + command.split(" ")[0] + " failed: " + line);
				return untagged;
			}
			if (line.startsWith("* "))
				untagged = line;
		}
		throw new IOException("IMAP connection closed");
	}

	protected static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId,
			int slotIndex) {
		int count = Utils.coalesce((Integer) value, -1);
		ParameterValues parameterValues = slotData.getParameterValues();

		String label = count >= 0 ? Integer.toString(count) : "-";
		IconData image;
		if (count < 0)
			image = new IconData("email_offline", R.drawable.email_offline);
		else if (count > 0)
			image = new IconData("email_unread", R.drawable.email_unread);
		else
			image = icon;
		Integer labelColor = count > 0 ? Utils.coalesce(parameterValues.getIntParameter("labelcolor_unread", null),
				getLabelColorParameter(parameterValues)) : getLabelColorParameter(parameterValues);

		Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WidgetAction widgetAction = Utils.coalesce(getOnClickParameter(parameterValues), new StartActivityWidgetAction(null, null,
				intent));
		PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotIndex);

		return new SlotValue(label, image, pendingIntent, label, labelColor);
	}

}
