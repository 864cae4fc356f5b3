/*
 * Builds and shows Android dialogs from fixed layouts, with each static method wiring the layout's
 * clickable views to a caller-supplied listener interface declared beside it. Most methods follow
 * the same sequence: create a Dialog on the given context, drop the title, set cancel behaviour,
 * inflate the layout, make the window background transparent, attach the SmileWindow animation
 * style, look up views by id, bind click lambdas, then show. Every click handler dismisses the
 * dialog, and action views also forward to one listener method, though the order of those two
 * calls differs between methods. Nothing is kept between calls, so each invocation creates a fresh
 * dialog.
 */
package com.zalnoro.helper.customdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnoro.R;

public class DialogForAction
{

	/**
	 * Two-outcome callback: where a method wires both, onAccepted is tied to the confirming view
	 * and onDeclined to the cancel view.
	 */
	public interface OnAskQuestionListener{
		void onDeclined();
		void onAccepted();
	}

	/**
	 * Shows the two-button confirmation layout with texts from the caller: header_text goes to the
	 * header, leftText to the accepting view and rightTextView to the declining one. Back-key and
	 * outside-touch cancelling are both off, so the user can close it only through these two
	 * views, and each of them reports an outcome.
	 */
	public static void showDialogForDeleteChatAsk(Context context, String header_text, String leftText, String rightTextView, final OnAskQuestionListener mOnAskQuestionListener)
	{
		final Dialog logout_dialog = new Dialog(context);
		// requestWindowFeature has to come before setContentView, because the framework throws
		// once content has been added.
		logout_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logout_dialog.setCancelable(false);
		logout_dialog.setCanceledOnTouchOutside(false);
		logout_dialog.setContentView(R.layout.dialog_delete_account);
		// A transparent window background lets the layout's own drawing define the visible area
		// instead of the default dialog panel.
		logout_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The attributes object is changed before show(), so the animation style applies when the
		// window first appears.
		logout_dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;

		TextView headertv = logout_dialog.findViewById(R.id.headerTextView);
		TextView cancel = logout_dialog.findViewById(R.id.noStayTextView);
		TextView delete = logout_dialog.findViewById(R.id.deleteAcTextView);
		headertv.setText(header_text);

		cancel.setText(rightTextView);
		delete.setText(leftText);

		cancel.setOnClickListener(v ->
		{
			// Here dismiss runs before the callback, so the dialog is already closing even if the
			// listener throws or opens another dialog.
			logout_dialog.dismiss();
			mOnAskQuestionListener.onDeclined();
		});
		delete.setOnClickListener(v ->
		{
			logout_dialog.dismiss();
			mOnAskQuestionListener.onAccepted();
		});
		logout_dialog.show();
	}

	/**
	 * Uses the same layout as showDialogForDeleteChatAsk, but the header and button texts come
	 * from string resources, so only the listener varies per call. Callbacks run before dismiss
	 * here, so a listener that throws leaves the dialog on screen.
	 */
	public static void showDialogForAskQuestion(Context context, String header_text, final OnAskQuestionListener mOnAskQuestionListener)
	{
		final Dialog logout_dialog = new Dialog(context);
		logout_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logout_dialog.setCancelable(false);
		logout_dialog.setCanceledOnTouchOutside(false);
		logout_dialog.setContentView(R.layout.dialog_delete_account);
		logout_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		logout_dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;

		TextView headertv = logout_dialog.findViewById(R.id.headerTextView);
		TextView cancel = logout_dialog.findViewById(R.id.noStayTextView);
		TextView delete = logout_dialog.findViewById(R.id.deleteAcTextView);
		headertv.setText(context.getResources().getString(R.string.logout_header));

		cancel.setText(context.getResources().getString(R.string.call_dialog_cancel));
		delete.setText(context.getResources().getString(R.string.logout_bottom));

		cancel.setOnClickListener(v ->
		{
			mOnAskQuestionListener.onDeclined();
			logout_dialog.dismiss();
		});
		delete.setOnClickListener(v ->
		{
			mOnAskQuestionListener.onAccepted();
			logout_dialog.dismiss();
		});
		logout_dialog.show();
	}

	/**
	 * Only the delete view reaches the listener, through onAccepted. Cancel just dismisses, so
	 * onDeclined is never called from this dialog.
	 */
	public static void showDialogForDeleteNote(Context context, final OnAskQuestionListener mOnAskQuestionListener)
	{
		final Dialog delete_note_dialog = new Dialog(context);
		delete_note_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		delete_note_dialog.setCancelable(false);
		delete_note_dialog.setCanceledOnTouchOutside(false);
		delete_note_dialog.setContentView(R.layout.dialog_delete_note);
		delete_note_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		delete_note_dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;

		TextView cancel = delete_note_dialog.findViewById(R.id.cancelTextView);
		TextView delete = delete_note_dialog.findViewById(R.id.deleteNoteTextView);

		cancel.setOnClickListener(v ->
		{
			delete_note_dialog.dismiss();
		});
		delete.setOnClickListener(v ->
		{
			delete_note_dialog.dismiss();
			mOnAskQuestionListener.onAccepted();
		});
		delete_note_dialog.show();
	}

	/**
	 * The same non-cancelable pattern on the import layout: cancel only dismisses, while the
	 * textViewImport view calls onAccepted and then dismisses.
	 */
	public static void showDialogImportInsta(Context context, final OnAskQuestionListener mOnAskQuestionListener)
	{
		final Dialog import_insta_dialog = new Dialog(context);
		import_insta_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		import_insta_dialog.setCancelable(false);
		import_insta_dialog.setCanceledOnTouchOutside(false);
		import_insta_dialog.setContentView(R.layout.dialog_import_insta);
		import_insta_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		import_insta_dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;

		TextView cancel = import_insta_dialog.findViewById(R.id.cancelTextView);
		TextView delete = import_insta_dialog.findViewById(R.id.textViewImport);

		cancel.setOnClickListener(v ->
		{
			import_insta_dialog.dismiss();
		});
		delete.setOnClickListener(v ->
		{
			mOnAskQuestionListener.onAccepted();
			import_insta_dialog.dismiss();
		});
		import_insta_dialog.show();
	}

	/**
	 * Single-action callback used by the one-button alert and the cancel/confirm alert.
	 */
	public interface DoneListener{
		public void onDone();
	}

	/**
	 * One-button alert: the header view is set to the literal "Alert" and the message to Text. The
	 * ok view is the only way to close it, and it reports onDone before dismissing. No window
	 * animation is assigned here.
	 */
	public static void showDialogForDone(Context context, String header, String Text, final DoneListener mOnAskQuestionListener)
	{
		final Dialog addnotes_dialog = new Dialog(context);
		addnotes_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addnotes_dialog.setCancelable(false);
		addnotes_dialog.setCanceledOnTouchOutside(false);
		// The background is set before setContentView here; the Dialog's window already exists
		// after construction, so this order still works.
		addnotes_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		addnotes_dialog.setContentView(R.layout.dialog_one_button);

		TextView headertv = addnotes_dialog.findViewById(R.id.tv_header);
		TextView messagetv = addnotes_dialog.findViewById(R.id.tv_messages);
		TextView doneButton = addnotes_dialog.findViewById(R.id.button_ok);
		headertv.setText("Alert");
		messagetv.setText(Text);

		doneButton.setOnClickListener(v -> {
			mOnAskQuestionListener.onDone();
			addnotes_dialog.dismiss();
		});
		addnotes_dialog.show();

	}

	/**
	 * Two-button variant where the RelativeLayout containers, rather than text views, are the
	 * click targets, so the whole container area responds. Cancel dismisses without notifying, and
	 * ok dismisses first and then calls onDone.
	 */
	public static void showDialogForDoneCancel(Context context, String header, String Text, final DoneListener mOnAskQuestionListener)
	{
		final Dialog addnotes_dialog = new Dialog(context);
		addnotes_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addnotes_dialog.setCancelable(false);
		addnotes_dialog.setCanceledOnTouchOutside(false);
		addnotes_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		addnotes_dialog.setContentView(R.layout.dialog_cancel_done);

		TextView headertv = addnotes_dialog.findViewById(R.id.tv_header);
		TextView messagetv = addnotes_dialog.findViewById(R.id.tv_messages);
		RelativeLayout rlCancel = addnotes_dialog.findViewById(R.id.rlCancel);
		RelativeLayout rlOk = addnotes_dialog.findViewById(R.id.rlOk);
		headertv.setText("Alert");
		messagetv.setText(Text);

		rlCancel.setOnClickListener(v -> addnotes_dialog.dismiss());
		rlOk.setOnClickListener(v ->
		{
			addnotes_dialog.dismiss();
			mOnAskQuestionListener.onDone();
		});
		addnotes_dialog.show();

	}

	/**
	 * Callbacks for the three share targets; closing the dialog with the back key or the Cancel
	 * view fires none of them.
	 */
	public interface OnSocialClickedListener{
		void onFaceBookClicked();
		void onTwitterClicked();
		void onMailClicked();
	}

	/**
	 * Built with R.style.AppTheme as its dialog theme, and unlike most dialogs here it is
	 * cancelable, so the back key dismisses it without any listener call. Each share target
	 * reports to the listener before dismissing.
	 */
	public static void openSocialSharingDialog(Context context, OnSocialClickedListener mSocialClickedListener)
	{
		final Dialog share_dialog = new Dialog(context, R.style.AppTheme);
		share_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		share_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		share_dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;
		share_dialog.setCancelable(true);
		share_dialog.setContentView(R.layout.dialog_share);

		LinearLayout faceBook = share_dialog.findViewById(R.id.linearFacebook);
		LinearLayout twitter = share_dialog.findViewById(R.id.linearTwitter);
		LinearLayout mail = share_dialog.findViewById(R.id.linearMail);
		TextView cancel = share_dialog.findViewById(R.id.textViewCancel);

		faceBook.setOnClickListener(v ->
		{
			mSocialClickedListener.onFaceBookClicked();
			share_dialog.dismiss();
		});
		twitter.setOnClickListener(v ->
		{
			mSocialClickedListener.onTwitterClicked();
			share_dialog.dismiss();
		});
		mail.setOnClickListener(v ->
		{
			mSocialClickedListener.onMailClicked();
			share_dialog.dismiss();
		});
		cancel.setOnClickListener(v -> share_dialog.dismiss());
		share_dialog.show();

	}

	/**
	 * onCancelClicked is reached only from the Cancel view; a back-key dismissal of the cancelable
	 * picker skips it.
	 */
	public interface OnImageOperationListener{
		void onInstaClicked();
		void onSnapClicked();
		void onLibraryClicked();
		void onRemoveClicked();
		void onCancelClicked();
	}

	/**
	 * Image-source picker with the same themed, cancelable window as openSocialSharingDialog. All
	 * five views forward to the listener and then dismiss, including the Cancel view.
	 */
	public static void imagePickDialog(Context context, OnImageOperationListener mImageOperationListener)
	{
		final Dialog share_dialog = new Dialog(context, R.style.AppTheme);
		share_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		share_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		share_dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;
		share_dialog.setCancelable(true);
		share_dialog.setContentView(R.layout.dialog_image_picker);

		LinearLayout insta = share_dialog.findViewById(R.id.linearInsta);
		LinearLayout snap = share_dialog.findViewById(R.id.linearSnap);
		LinearLayout library = share_dialog.findViewById(R.id.linearLibrary);
		LinearLayout remove = share_dialog.findViewById(R.id.linearRemovePhoto);
		TextView cancel = share_dialog.findViewById(R.id.textViewCancel);

		insta.setOnClickListener(v ->
		{
			mImageOperationListener.onInstaClicked();
			share_dialog.dismiss();
		});
		snap.setOnClickListener(v ->
		{
			mImageOperationListener.onSnapClicked();
			share_dialog.dismiss();
		});
		library.setOnClickListener(v ->
		{
			mImageOperationListener.onLibraryClicked();
			share_dialog.dismiss();
		});
		remove.setOnClickListener(v ->
		{
			mImageOperationListener.onRemoveClicked();
			share_dialog.dismiss();
		});
		cancel.setOnClickListener(v ->
		{
			mImageOperationListener.onCancelClicked();
			share_dialog.dismiss();
		});
		share_dialog.show();

	}

	/**
	 * Two-choice source callback; cancelling calls neither method.
	 */
	public interface OnPickImageListener{
		void onTakePhoto();
		void onPhotoLibrary();
	}

	/**
	 * Non-cancelable picker where take-photo and library each notify and then dismiss, while
	 * Cancel only dismisses.
	 */
	public static void showDialogForPickImage(Context context, final OnPickImageListener mOnPickImageListener)
	{

		final Dialog take_photo_dialog = new Dialog(context);
		take_photo_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		take_photo_dialog.setCancelable(false);
		take_photo_dialog.setCanceledOnTouchOutside(false);
		take_photo_dialog.setContentView(R.layout.dialog_take_image);
		take_photo_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		take_photo_dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;

		TextView take_photo = take_photo_dialog.findViewById(R.id.textViewTakePic);
		TextView photo_gallery = take_photo_dialog.findViewById(R.id.textViewPhotoLibrary);
		TextView cancel = take_photo_dialog.findViewById(R.id.textViewCancel);
		take_photo.setOnClickListener(v ->
		{
			mOnPickImageListener.onTakePhoto();
			take_photo_dialog.dismiss();
		});
		photo_gallery.setOnClickListener(v -> {
			mOnPickImageListener.onPhotoLibrary();
			take_photo_dialog.dismiss();
		});
		cancel.setOnClickListener(v -> {
			take_photo_dialog.dismiss();
		});
		take_photo_dialog.show();
	}

	/**
	 * Callbacks for the booking action sheet; the plain cancel view calls neither.
	 */
	public interface BookingScreenListener{
		void rescheduleListener();
		void cancelBookingListener();
	}

	/**
	 * Dismiss comes before each callback here, so a listener that shows a follow-up dialog does so
	 * after this one has begun closing. textViewCancelBooking triggers cancelBookingListener,
	 * while textViewCancel only closes the sheet.
	 */
	public static void bookingCancelRescheduleDialog(Context context, final BookingScreenListener mListener)
	{
		final Dialog schedule_cancel_dialog = new Dialog(context);
		schedule_cancel_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		schedule_cancel_dialog.setCancelable(false);
		schedule_cancel_dialog.setCanceledOnTouchOutside(false);
		schedule_cancel_dialog.setContentView(R.layout.dialog_reschedule_booking);
		schedule_cancel_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		schedule_cancel_dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;

		TextView reschedule = schedule_cancel_dialog.findViewById(R.id.textViewReschedule);
		TextView cancel_booking = schedule_cancel_dialog.findViewById(R.id.textViewCancelBooking);
		TextView cancel = schedule_cancel_dialog.findViewById(R.id.textViewCancel);
		reschedule.setOnClickListener(v ->
		{
			schedule_cancel_dialog.dismiss();
			mListener.rescheduleListener();
		});
		cancel_booking.setOnClickListener(v -> {
			schedule_cancel_dialog.dismiss();
			mListener.cancelBookingListener();
		});
		cancel.setOnClickListener(v -> {
			schedule_cancel_dialog.dismiss();
		});
		schedule_cancel_dialog.show();
	}

	/**
	 * In openShareDialog, shareOnInstagram is wired to the textViewInsta view and onPhotoLibrary
	 * to the textViewCamera view.
	 */
	public interface OnShareImage{
		void shareOnInstagram();
		void onPhotoLibrary();
	}

	/**
	 * Non-cancelable share sheet; each view has its own handler, so the order in which they are
	 * bound has no effect. The Instagram and camera views notify and then dismiss, and cancel only
	 * dismisses.
	 */
	public static void openShareDialog(Context context, OnShareImage mListener)
	{

		final Dialog share_dialog = new Dialog(context);
		share_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		share_dialog.setCancelable(false);
		share_dialog.setCanceledOnTouchOutside(false);
		share_dialog.setContentView(R.layout.dialog_img_share);
		share_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		share_dialog.getWindow().getAttributes().windowAnimations = R.style.SmileWindow;

		TextView instagram = share_dialog.findViewById(R.id.textViewInsta);
		TextView photo_gallery = share_dialog.findViewById(R.id.textViewCamera);
		TextView cancel = share_dialog.findViewById(R.id.textViewCancel);
		cancel.setOnClickListener(v -> {
			share_dialog.dismiss();
		});
		photo_gallery.setOnClickListener(v -> {
			mListener.onPhotoLibrary();
			share_dialog.dismiss();
		});
		instagram.setOnClickListener(v -> {
			mListener.shareOnInstagram();
			share_dialog.dismiss();
		});
		share_dialog.show();
	}
}
