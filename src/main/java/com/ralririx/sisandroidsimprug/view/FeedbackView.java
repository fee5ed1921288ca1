/*
 * Shows a feedback form in the module area and hands the typed message to the presenter when
 * Submit is tapped. The presenter is given this view as its FeedbackInterface. It calls
 * feedbackSent back, which empties the message field.
 */
package com.ralririx.sisandroidsimprug.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.presenter.FeedbackPresenter;
import com.ralririx.sisandroidsimprug.view.interfaces.FeedbackInterface;
import com.ralririx.sisandroidsimprug.view.interfaces.MainInterface;

public class FeedbackView extends BaseView implements FeedbackInterface 
{
	private static String TAG = "FeedbackView";
	
	//Presenter
	private FeedbackPresenter pFeedbackPresenter;
	
	//Resources
	private EditText edFeedbackMessage;
	private Button btnSubmit;
	//End Resources

	public FeedbackView(Context context, int userStatus) 
	{
		super(context);
		mContext = context;
		// Passing this lets the presenter call feedbackSent later.
		pFeedbackPresenter = new FeedbackPresenter(context, userStatus, this);
	}

	@Override
	public void refreshModule(boolean shouldReload) 
	{
	}
	
	@Override
	public void showToScreen(MainInterface iMainInterface)
	{
		// Errors while building the screen are logged through the presenter and not rethrown.
		try
		{
			//Get the current activity
			Activity currActivity = pFeedbackPresenter.getActivity();
			
			//Inflate the layout
			currActivity.getLayoutInflater().inflate(R.layout.feedback, iMainInterface.getModuleContent());
			iMainInterface.getModuleContent().setVisibility(View.VISIBLE);
			iMainInterface.getMapLayout().setVisibility(View.INVISIBLE);
			iMainInterface.getNoConnectionText().setVisibility(View.INVISIBLE);
			
			//Identify resources
			edFeedbackMessage = (EditText) currActivity.findViewById(R.id.edFeedbackMessage);
			btnSubmit = (Button) currActivity.findViewById(R.id.btnSubmit);
			
			// OnClickListener for submitting the feedback
			View.OnClickListener submitClick = new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// The text is read when the button is tapped, so it holds whatever was typed
					// by then. An empty field is still passed on, since nothing here checks it.
					pFeedbackPresenter.submitFeedback(edFeedbackMessage.getText().toString());
				}
			};
			
			//Set OnClick Listener
			btnSubmit.setOnClickListener(submitClick);
		}
		catch(Exception e)
		{
			pFeedbackPresenter.addLog(TAG, LoggerPersistence.ERROR, "An error occurred while pushing " + TAG + " to the screen.\n" + e.getMessage());
		}
	}

	@Override
	public void feedbackSent()
	{
		// Relies on showToScreen having bound edFeedbackMessage. It empties the field so the next
		// message starts blank.
		edFeedbackMessage.setText("");
	}
}
