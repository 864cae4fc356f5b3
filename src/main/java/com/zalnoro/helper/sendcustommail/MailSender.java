/*
 * Delivers a one-off code by e-mail over one implicit-TLS SMTP session. It derives the server host
 * from the sender's domain, logs in with AUTH LOGIN, sends the envelope, a plain-text message and
 * QUIT, and checks each server reply code as it goes. command writes one CRLF-terminated line and
 * flushes before reply reads the answer, so every step waits for the server before the next is
 * sent. An unexpected code or a closed connection throws IOException, which isMailSend passes on;
 * it returns true only after QUIT is answered with 221.
 */
package com.zalnoro.helper.sendcustommail;

import android.content.Context;
import android.util.Base64;

import com.zalnoro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends the sign-up verification code by e-mail, as the given sender, through the SMTP server of
 * the sender's domain (smtp.&lt;domain&gt;, port 465, TLS, AUTH LOGIN). Blocks: call it off the
 * main thread.
 */
public class MailSender {

    /**
     * Port for SMTP over TLS from the first byte, so the socket is encrypted before the greeting
     * rather than upgraded later with STARTTLS.
     */
    private static final int SMTP_TLS_PORT = 465;

    public boolean isMailSend(Context context, String fromEmail, String fromPassword, String otp,
                              String userName, String toEmail) throws IOException {
        // Everything after the first '@' becomes the domain, so a sender whose domain is
        // example.org gives the host smtp.example.org; with no '@', indexOf gives -1 and the whole
        // string follows "smtp.".
        String host = "smtp." + fromEmail.substring(fromEmail.indexOf('@') + 1);
        try (Socket socket = SSLSocketFactory.getDefault().createSocket(host, SMTP_TLS_PORT)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // The server speaks first, and its 220 greeting must be read before EHLO is sent.
            reply(in, 220);
            command(out, in, "EHLO localhost", 250);
            command(out, in, "AUTH LOGIN", 334);
            // AUTH LOGIN takes the user name and then the password, each as one Base64 line
            // prompted by a 334; 235 means the login was accepted.
            command(out, in, base64(fromEmail), 334);
            command(out, in, base64(fromPassword), 235);
            command(out, in, "MAIL FROM:<" + fromEmail + ">", 250);
            command(out, in, "RCPT TO:<" + toEmail + ">", 250);
            command(out, in, "DATA", 354);
            // The message ends with a line holding only a dot, which closes DATA; the 250 that
            // follows confirms the whole message was taken.
            String message = "From: " + fromEmail + "\r\n"
                    + "To: " + toEmail + "\r\n"
                    + "Subject: " + context.getString(R.string.app_name) + " verification code\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n"
                    + "\r\n"
                    + "Hello " + userName + ",\r\n\r\n"
                    + "Your verification code is " + otp + ".\r\n"
                    + ".";
            command(out, in, message, 250);
            command(out, in, "QUIT", 221);
            return true;
        }
    }

    private static void command(Writer out, BufferedReader in, String line, int expected) throws IOException {
        out.write(line + "\r\n");
        out.flush();
        reply(in, expected);
    }

    // Reads one reply, which may span lines "250-..." up to "250 ...", and checks its code.
    private static void reply(BufferedReader in, int expected) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null) {
                throw new IOException("SMTP connection closed");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        // Only the last line of a multi-line reply is checked, by its leading digits.
        if (!line.startsWith(String.valueOf(expected))) {
            throw new IOException("SMTP: " + line);
        }
    }

    private static String base64(String value) {
        // NO_WRAP keeps the encoding on one line, as each AUTH LOGIN answer must be a single line.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
