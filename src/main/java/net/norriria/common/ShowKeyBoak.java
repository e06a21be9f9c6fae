/*
 * Drives an on-screen keyboard built from views already in the host activity's layout. It has
 * three panels: letters (llt_item1), digits (llt_item2) and symbols (llt_item3, whose pages sit in
 * a ViewFlipper). The constructor looks up every key and registers this object as its click
 * listener. onClick dispatches on the view id, either to panel switching or to helpers that append
 * a key's label to the target EditText, trim it, or clear it. The target field is set only by
 * getSelection, so a caller must pass its EditText there before any key that edits text is
 * pressed.
 */
package net.norriria.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import net.norriria.activity.R;
import net.norriria.utils.Utils;

/**
 * 自定义键盘
 * 
 */
public class ShowKeyBoak implements View.OnClickListener,View.OnLongClickListener{

	/**
	 * Activity whose layout holds every key view; all lookups in initView go through it.
	 */
	private Activity mContext;
	
	/**
	 * Letter panel; it is the starting panel and the one the abc and return keys bring back.
	 */
	private LinearLayout llt_item1;
	
	/**
	 * Delete key of the letter panel; it is a layout rather than a button, so it carries no label
	 * and acts only through its id.
	 */
	private LinearLayout lineardel;
	private LinearLayout linearspace;
	/**
	 * Shift key; pressing it relabels the letter buttons rather than changing any inserted text
	 * directly.
	 */
	private RelativeLayout linearshift;


	private Button btn123,btnq,btnw,btne,btnr,btnt,btny,btnu,btni,btno,btnp;
	
	private Button btna,btns,btnd,btnf,btng,btnh,btnj,btnk,btnl;
	private Button btnz,btnx,btnc,btnv,btnb,btnn,btnm;
	private Button btnsure;
	private ImageView letter_exit_key;
	
	/**
	 * Target of every edit; it stays null until getSelection is first called, and is replaced by
	 * whatever field is passed there later.
	 */
	private EditText editText;
	
	/**
	 * Receives message 100 from the exit keys; it may be null, in which case nothing is posted.
	 */
	private Handler mhandler;
	/**
	 * The logo views are looked up but get no listener, so taps on them reach no branch of
	 * onClick.
	 */
	private ImageView keyboard_logo;
	
	
	/**
	 * True while the letter keys show uppercase labels; toggled by shift and forced back to false
	 * by getLowerCase.
	 */
	private boolean shift=false;
	/**
	 * Key on the letter panel that opens the symbol panel.
	 */
	private LinearLayout linearSwiChar;


	/**
	 * Digit panel, opened by btn123 and left through btnabc or its exit key.
	 */
	private LinearLayout llt_item2;
	private ImageView exit_key_digit;
	private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn0,btnpoint;
	
	/**
	 * The digit panel's delete key is a LinearLayout with id lineardel2, despite the btn prefix.
	 */
	private LinearLayout btndel2;
	private Button btnabc;
	private ImageView  keyboard_logo2;


	
	/**
	 * Symbol panel; its keys are spread across pages of charViewFlipper.
	 */
	private LinearLayout llt_item3;
	private ImageView char_exit_key_sign;
	private Button btnReturn;
	private LinearLayout linearUp;
	
	private LinearLayout linearDown;
	private ViewFlipper charViewFlipper;
	

	private Button comma,period,slashshift,exclamationmark,semicolonshift,semicolon,
				   at,graveshift;

	private Button bottomline,middleline;

	private Button  quot,apos,slash,pound,star,plus;
	private LinearLayout linearchardel3;

	private Button lt,gt,leftbracketshift,rightbracketshift,sleftbracket,srightbracket,
				leftbracket,rightbracket,dol,equals,backslash,backslashshift,with,remainder,
				topsharp,grave;
	private ImageView keyboard_logo3;

	/**
	 * Must be constructed after the activity's content view is set, because initView finds each
	 * key by id and calls setOnClickListener on it; a missing id yields null from findViewById and
	 * the call would throw.
	 */
	public ShowKeyBoak(Activity context,Handler handler)
	{
		mContext=context;
		mhandler=handler;
		initView();
	}
	
	public void initView()
	{
		llt_item1=(LinearLayout)mContext.findViewById(R.id.llt_item1);
		lineardel=(LinearLayout)mContext.findViewById(R.id.lineardel);
		linearspace=(LinearLayout)mContext.findViewById(R.id.linearspace);
		linearshift=(RelativeLayout)mContext.findViewById(R.id.linearshift);
		llt_item1.setVisibility(View.VISIBLE);
		
		
		btn123=(Button)mContext.findViewById(R.id.btn123);
		btna=(Button)mContext.findViewById(R.id.btna);
		btnq=(Button)mContext.findViewById(R.id.btnq);
		btnw=(Button)mContext.findViewById(R.id.btnw);
		btne=(Button)mContext.findViewById(R.id.btne);
		btnr=(Button)mContext.findViewById(R.id.btnr);
		btnt=(Button)mContext.findViewById(R.id.btnt);
		btny=(Button)mContext.findViewById(R.id.btny);
		btnu=(Button)mContext.findViewById(R.id.btnu);
		btni=(Button)mContext.findViewById(R.id.btni);
		btno=(Button)mContext.findViewById(R.id.btno);
		btnp=(Button)mContext.findViewById(R.id.btnp);
		btnd=(Button)mContext.findViewById(R.id.btnd);
		btns=(Button)mContext.findViewById(R.id.btns);
		btnf=(Button)mContext.findViewById(R.id.btnf);;
		btng=(Button)mContext.findViewById(R.id.btng);
		btnh=(Button)mContext.findViewById(R.id.btnh);
		btnj=(Button)mContext.findViewById(R.id.btnj);
		btnk=(Button)mContext.findViewById(R.id.btnk);
		btnl=(Button)mContext.findViewById(R.id.btnl);
		btnz=(Button)mContext.findViewById(R.id.btnz);
		btnx=(Button)mContext.findViewById(R.id.btnx);
		btnc=(Button)mContext.findViewById(R.id.btnc);
		btnv=(Button)mContext.findViewById(R.id.btnv);
		btnb=(Button)mContext.findViewById(R.id.btnb);
		btnn=(Button)mContext.findViewById(R.id.btnn);
		btnm=(Button)mContext.findViewById(R.id.btnm);
		letter_exit_key=(ImageView)mContext.findViewById(R.id.letter_exit_key);
		keyboard_logo=(ImageView)mContext.findViewById(R.id.keyboard_logo);
		btnsure=(Button)mContext.findViewById(R.id.btnsure);
		linearSwiChar=(LinearLayout)mContext.findViewById(R.id.linearSwiChar);

		btn123.setOnClickListener(this);
		btnq.setOnClickListener(this);
		btnw.setOnClickListener(this);
		btne.setOnClickListener(this);
		btnr.setOnClickListener(this);
		btnt.setOnClickListener(this);
		btny.setOnClickListener(this);
		btnu.setOnClickListener(this);
		btni.setOnClickListener(this);
		btno.setOnClickListener(this);
		btnp.setOnClickListener(this);
		btna.setOnClickListener(this);
		btns.setOnClickListener(this);
		btnd.setOnClickListener(this);
		btnf.setOnClickListener(this);;
		btng.setOnClickListener(this);
		btnh.setOnClickListener(this);
		btnj.setOnClickListener(this);
		btnk.setOnClickListener(this);
		btnl.setOnClickListener(this);
		btnz.setOnClickListener(this);
		btnx.setOnClickListener(this);
		btnc.setOnClickListener(this);
		btnv.setOnClickListener(this);
		btnb.setOnClickListener(this);
		btnn.setOnClickListener(this);
		btnm.setOnClickListener(this);
		btnsure.setOnClickListener(this);
		linearSwiChar.setOnClickListener(this);
		letter_exit_key.setOnClickListener(this);
		
		
		// Shift, delete and space are layouts, not buttons; delete also takes a long press, which
		// clears the whole field.
		linearshift.setOnClickListener(this);
		lineardel.setOnClickListener(this);
		lineardel.setOnLongClickListener(this);
		linearspace.setOnClickListener(this);
		
		//数字键盘
		llt_item2=(LinearLayout)mContext.findViewById(R.id.llt_item2);
		
		// Digit keys follow the same pattern as letters: each button's own text is what gets
		// inserted.
		exit_key_digit=(ImageView)mContext.findViewById(R.id.exit_key_digit);
		btn1=(Button)mContext.findViewById(R.id.btn1);
		btn2=(Button)mContext.findViewById(R.id.btn2);
		btn3=(Button)mContext.findViewById(R.id.btn3);
		btn4=(Button)mContext.findViewById(R.id.btn4);
		btn5=(Button)mContext.findViewById(R.id.btn5);
		btn6=(Button)mContext.findViewById(R.id.btn6);
		btn7=(Button)mContext.findViewById(R.id.btn7);
		btn8=(Button)mContext.findViewById(R.id.btn8);
		btn9=(Button)mContext.findViewById(R.id.btn9);
		btn0=(Button)mContext.findViewById(R.id.btn0);
		btnpoint=(Button)mContext.findViewById(R.id.btnpoint);
		btndel2=(LinearLayout)mContext.findViewById(R.id.lineardel2);
		keyboard_logo2=(ImageView)mContext.findViewById(R.id.keyboard_logo2);
		btnabc=(Button)mContext.findViewById(R.id.btnabc);
		
		btnabc.setOnClickListener(this);
		exit_key_digit.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn0.setOnClickListener(this);
		btndel2.setOnClickListener(this);
		btndel2.setOnLongClickListener(this);
		btnpoint.setOnClickListener(this);
		
		// Symbol panel views; each symbol button inserts its label, so the characters come from
		// the layout, not from this class.
		llt_item3=(LinearLayout)mContext.findViewById(R.id.llt_item3);
		
		
		btnReturn=(Button)mContext.findViewById(R.id.btnReturn);
		
		linearUp=(LinearLayout)mContext.findViewById(R.id.linearUp);
		
		comma=(Button)mContext.findViewById(R.id.comma)	;
		period=(Button)mContext.findViewById(R.id.period);
		slashshift=(Button)mContext.findViewById(R.id.slashshift);;
		exclamationmark=(Button)mContext.findViewById(R.id.exclamationmark);;
		semicolonshift=(Button)mContext.findViewById(R.id.semicolonshift);;
		semicolon=(Button)mContext.findViewById(R.id.semicolon);;
		at=(Button)mContext.findViewById(R.id.at);;
		graveshift=(Button)mContext.findViewById(R.id.graveshift);;

		bottomline=(Button)mContext.findViewById(R.id.bottomline);;
		middleline=(Button)mContext.findViewById(R.id.middleline);;

		quot=(Button)mContext.findViewById(R.id.quot);
		apos=(Button)mContext.findViewById(R.id.apos);
		slash=(Button)mContext.findViewById(R.id.slash);
		pound=(Button)mContext.findViewById(R.id.pound);
		star=(Button)mContext.findViewById(R.id.star);
		plus=(Button)mContext.findViewById(R.id.plus);
		linearchardel3=(LinearLayout)mContext.findViewById(R.id.linearchardel3);

		lt=(Button)mContext.findViewById(R.id.lt);
		gt=(Button)mContext.findViewById(R.id.gt);
		leftbracketshift=(Button)mContext.findViewById(R.id.leftbracketshift);
		rightbracketshift=(Button)mContext.findViewById(R.id.rightbracketshift);
		sleftbracket=(Button)mContext.findViewById(R.id.sleftbracket);
		srightbracket=(Button)mContext.findViewById(R.id.srightbracket);
		leftbracket=(Button)mContext.findViewById(R.id.leftbracket);
		rightbracket=(Button)mContext.findViewById(R.id.rightbracket);
		dol=(Button)mContext.findViewById(R.id.dol);
		equals=(Button)mContext.findViewById(R.id.equals);
		backslash=(Button)mContext.findViewById(R.id.backslash);
		backslashshift=(Button)mContext.findViewById(R.id.backslashshift);
		with=(Button)mContext.findViewById(R.id.with);
		remainder=(Button)mContext.findViewById(R.id.remainder);
		topsharp=(Button)mContext.findViewById(R.id.topsharp);
		grave=(Button)mContext.findViewById(R.id.grave);
		keyboard_logo3=(ImageView)mContext.findViewById(R.id.keyboard_logo3);
		
		

		
		comma.setOnClickListener(this);
		period.setOnClickListener(this);
		slashshift.setOnClickListener(this);
		exclamationmark.setOnClickListener(this);
		semicolonshift.setOnClickListener(this);
		semicolon.setOnClickListener(this);
		at.setOnClickListener(this);
		graveshift.setOnClickListener(this);
		bottomline.setOnClickListener(this);
		middleline.setOnClickListener(this);
		quot.setOnClickListener(this);
		apos.setOnClickListener(this);
		slash.setOnClickListener(this);
		pound.setOnClickListener(this);
		star.setOnClickListener(this);
		plus.setOnClickListener(this);
		linearchardel3.setOnClickListener(this);
		linearchardel3.setOnLongClickListener(this);
		lt.setOnClickListener(this);
		gt.setOnClickListener(this);
		leftbracketshift.setOnClickListener(this);
		rightbracketshift.setOnClickListener(this);
		sleftbracket.setOnClickListener(this);
		linearchardel3.setOnClickListener(this);
		srightbracket.setOnClickListener(this);
		leftbracket.setOnClickListener(this);
		rightbracket.setOnClickListener(this);
		dol.setOnClickListener(this);
		equals.setOnClickListener(this);
		backslash.setOnClickListener(this);
		srightbracket.setOnClickListener(this);
		backslashshift.setOnClickListener(this);
		with.setOnClickListener(this);
		remainder.setOnClickListener(this);
		topsharp.setOnClickListener(this);
		grave.setOnClickListener(this);
		
		
		linearDown=(LinearLayout)mContext.findViewById(R.id.linearDown);
		char_exit_key_sign=(ImageView) mContext.findViewById(R.id.char_exit_key_sign);
		// Flipper holding the symbol pages; linearUp and linearDown step backwards and forwards
		// through it.
		charViewFlipper = (ViewFlipper)mContext.findViewById(R.id.charViewFlipper);
		
		btnReturn.setOnClickListener(this);
		linearUp.setOnClickListener(this);
		linearDown.setOnClickListener(this);
		char_exit_key_sign.setOnClickListener(this);
		
		// Leaves only the letter panel visible as the starting state, whatever the layout
		// declared.
		llt_item1.setVisibility(View.VISIBLE);
		llt_item2.setVisibility(View.GONE);
		llt_item3.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onClick(View v) {

		// Dispatch by view id. Character keys all pass the text shown on the button to
		// getTxtButton, so shifted letters come out uppercase without a separate lookup table.
		switch (v.getId()) {
		case R.id.exit_key_digit://隐藏所有数字键盘
		case R.id.letter_exit_key://隐藏所有拼音键盘
		case R.id.btnsure://隐藏所有键盘
		case R.id.char_exit_key_sign://隐藏键盘
			// Any of the four exit keys hides all three panels, notifies the handler, and resets
			// letter case so the keyboard reopens in lowercase.
			llt_item2.setVisibility(View.GONE);
			llt_item1.setVisibility(View.GONE);
			llt_item3.setVisibility(View.GONE);
			hideKeyBoard();
			getLowerCase();
			break;
		case R.id.btn1://1
			getTxtButton(btn1.getText().toString());
			break;
		case R.id.btn2://2
			getTxtButton(btn2.getText().toString());
			break;
		case R.id.btn3://3
			getTxtButton(btn3.getText().toString());
			break;
		case R.id.btn4://4
			getTxtButton(btn4.getText().toString());
			break;
		case R.id.btn5://5
			getTxtButton(btn5.getText().toString());
			break;
		case R.id.btn6://6
			getTxtButton(btn6.getText().toString());
			break;
		case R.id.btn7://7
			getTxtButton(btn7.getText().toString());
			break;
		case R.id.btn8://8
			getTxtButton(btn8.getText().toString());
			break;
		case R.id.btn9://9
			getTxtButton(btn9.getText().toString());
			break;
		case R.id.btnabc://切换到abc键盘
			llt_item1.setVisibility(View.VISIBLE);
			llt_item2.setVisibility(View.GONE);
			llt_item3.setVisibility(View.GONE);
			break;
		case R.id.btnpoint://.
			getTxtButton(btnpoint.getText().toString());
			break;
		case R.id.btn0://0
			getTxtButton(btn0.getText().toString());
			break;
		case R.id.lineardel2://del
		case R.id.lineardel://del
		case R.id.linearchardel3://del 特殊字符
			// All three delete keys trim the text of the bound field, which they read directly, so
			// a target must already have been set through getSelection.
			getTxtDel(editText.getText().toString());
			break;
		case R.id.btnq://q
			getTxtButton(btnq.getText().toString());
			break;
		case R.id.btnw://w
			getTxtButton(btnw.getText().toString());
			break;
		case R.id.btne://e
			getTxtButton(btne.getText().toString());
			break;
		case R.id.btnr://r
			getTxtButton(btnr.getText().toString());
			break;
		case R.id.btnt://t
			getTxtButton(btnt.getText().toString());
			break;
		case R.id.btny://y
			getTxtButton(btny.getText().toString());
			break;
		case R.id.btnu://u
			getTxtButton(btnu.getText().toString());
			break;
		case R.id.btni://i
			getTxtButton(btni.getText().toString());
			break;
		case R.id.btno://o
			getTxtButton(btno.getText().toString());
			break;
		case R.id.btnp://p
			getTxtButton(btnp.getText().toString());
			break;
		case R.id.btna://a
			getTxtButton(btna.getText().toString());
			break;
		case R.id.btns://s
			getTxtButton(btns.getText().toString());
			break;
		case R.id.btnd://d
			getTxtButton(btnd.getText().toString());
			break;
		case R.id.btnf://f
			getTxtButton(btnf.getText().toString());
			break;
		case R.id.btng://g
			getTxtButton(btng.getText().toString());
			break;
		case R.id.btnh://h
			getTxtButton(btnh.getText().toString());
			break;
		case R.id.btnj://j
			getTxtButton(btnj.getText().toString());
			break;
		case R.id.btnk://k
			getTxtButton(btnk.getText().toString());
			break;
		case R.id.btnl://l
			getTxtButton(btnl.getText().toString());
			break;
		case R.id.linearshift://shift
			// getLowerCase clears shift itself, but getUpperCase does not, so the uppercase branch
			// must set the flag here after relabelling.
			if(shift)
			{
				getLowerCase();
				shift=false;
			}else
			{
				getUpperCase();
				shift=true;
			}
			break;
		case R.id.btnz://z
			getTxtButton(btnz.getText().toString());
			break;
		case R.id.btnx://x
			getTxtButton(btnx.getText().toString());
			break;
		case R.id.btnc://c
			getTxtButton(btnc.getText().toString());
			break;
		case R.id.btnv://v
			getTxtButton(btnv.getText().toString());
			break;
		case R.id.btnb://b
			getTxtButton(btnb.getText().toString());
			break;
		case R.id.btnn://n
			getTxtButton(btnn.getText().toString());
			break;
		case R.id.btnm://m
			getTxtButton(btnm.getText().toString());
			break;
		case R.id.btn123://数字
			// Switching to digits also drops shift, so the letters show lowercase when the letter
			// panel returns.
			llt_item2.setVisibility(View.VISIBLE);
			llt_item1.setVisibility(View.GONE);
			llt_item3.setVisibility(View.GONE);
			getLowerCase();
			break;
		case R.id.linearspace://空格
			getTxtKongG();
			break;
		case R.id.linearSwiChar://切换到字符键盘
			// Switching to symbols resets case in the same way as the digit switch.
			llt_item3.setVisibility(View.VISIBLE);
			llt_item1.setVisibility(View.GONE);
			llt_item2.setVisibility(View.GONE);
			getLowerCase();
			break;

		case R.id.linearUp://向上键盘
			// ViewFlipper wraps around, so with three pages and the first one showing, Up shows
			// the third page and Down from the third shows the first.
			charViewFlipper.showPrevious();
			break;
		case R.id.linearDown://向下键盘
			charViewFlipper.showNext();
			break;
		case R.id.btnReturn://返回字母键盘
			// Returns to letters without touching case, which the switch into symbols already
			// reset.
			llt_item1.setVisibility(View.VISIBLE);
			llt_item2.setVisibility(View.GONE);
			llt_item3.setVisibility(View.GONE);
			break;
			
		case R.id.lt://<
			getTxtButton(lt.getText().toString());
			break;
		case R.id.gt://>
			getTxtButton(gt.getText().toString());
			break;
		case R.id.leftbracketshift:
			getTxtButton(leftbracketshift.getText().toString());
			break;
		case R.id.rightbracketshift:
			getTxtButton(rightbracketshift.getText().toString());
			break;
		case R.id.sleftbracket:
			getTxtButton(sleftbracket.getText().toString());
			break;
		case R.id.srightbracket:
			getTxtButton(srightbracket.getText().toString());
			break;
		case R.id.leftbracket://(
			getTxtButton(leftbracket.getText().toString());
			break;
		case R.id.rightbracket://)
			getTxtButton(rightbracket.getText().toString());
			break;
		case R.id.dol://$
			getTxtButton(dol.getText().toString());
			break;
		case R.id.equals://=
			getTxtButton(equals.getText().toString());
			break;
		case R.id.backslash:
			getTxtButton(backslash.getText().toString());
			break;
		case R.id.backslashshift:
			getTxtButton(backslashshift.getText().toString());
			break;
		case R.id.with://&
			getTxtButton(with.getText().toString());
			break;
		case R.id.remainder:
			getTxtButton(remainder.getText().toString());
			break;
		case R.id.topsharp:
			getTxtButton(topsharp.getText().toString());
			break;
		case R.id.grave:
			getTxtButton(grave.getText().toString());
			break;
		case R.id.comma://，
			getTxtButton(comma.getText().toString());
			break;
		case R.id.period://。
			getTxtButton(period.getText().toString());
			break;
		case R.id.slashshift:
			getTxtButton(slashshift.getText().toString());
			break;
		case R.id.exclamationmark://!
			getTxtButton(exclamationmark.getText().toString());
			break;
		case R.id.semicolonshift://:
			getTxtButton(semicolonshift.getText().toString());
			break;
		case R.id.semicolon://;
			getTxtButton(semicolon.getText().toString());
			break;
		case R.id.at://@
			getTxtButton(at.getText().toString());
			break;
		case R.id.graveshift:
			getTxtButton(graveshift.getText().toString());
			break;
		case R.id.bottomline://_
			getTxtButton(bottomline.getText().toString());
			break;
		case R.id.middleline:
			getTxtButton(middleline.getText().toString());
			break;
		case R.id.quot:
			getTxtButton(quot.getText().toString());
			break;
		case R.id.apos:
			getTxtButton(apos.getText().toString());
			break;
		case R.id.slash:
			getTxtButton(slash.getText().toString());
			break;
		case R.id.pound:
			getTxtButton(pound.getText().toString());
			break;
		case R.id.star:
			getTxtButton(star.getText().toString());
			break;
		case R.id.plus:
			getTxtButton(plus.getText().toString());
			break;
		// Ids with no branch above do nothing.
		default:
			break;
		}
	
	}

	/**
	 * Posts what=100 so the host can react to the keyboard closing; Message.obtain(handler) sets
	 * the handler as the message target, and the null check lets the class run without a handler.
	 */
	private void hideKeyBoard() {
		if(mhandler!=null)
		{
			Message msg=Message.obtain(mhandler);
			msg.what=100;
			mhandler.sendMessage(msg);
		}
	}
	
	/**
	 * Appends at the end rather than at the cursor: the whole text is rebuilt and set again, then
	 * getSelection puts the caret after the last character. With "ab" in the field and key c
	 * pressed, the field becomes "abc" with the caret at 3.
	 */
	private void getTxtButton(String txt)
	{
		editText.setText(editText.getText().toString()+txt);
		getSelection(editText);
	}

	/**
	 * Drops the last character of the passed text and writes the result back, so "abc" becomes
	 * "ab" with the caret at 2. Only the end is trimmed, whatever the caret position was.
	 */
	private void getTxtDel(String txt)
	{
		if(!Utils.IsNullOrEmpty(txt)||txt.length()>0)
		{
			editText.setText(txt.substring(0, txt.length()-1));
			getSelection(editText);
		}
	}
	
	
	/**
	 * Space key; it uses the same append-then-move-caret path as getTxtButton, with a single
	 * space.
	 */
	private void getTxtKongG()
	{
		editText.setText(editText.getText().toString()+" ");
		getSelection(editText);
	}
	
	/**
	 * Restores lowercase labels and clears shift. Because keys insert their label, this is what
	 * makes later letters lowercase; it runs on every exit and on leaving the letter panel.
	 */
	private void getLowerCase()
	{
		shift=false;
		btnq.setText(toLowerCase("Q"));
		btnw.setText(toLowerCase("W"));
		btne.setText(toLowerCase("E"));
		btnr.setText(toLowerCase("R"));
		btnt.setText(toLowerCase("T"));
		btny.setText(toLowerCase("Y"));
		btnu.setText(toLowerCase("U"));
		btni.setText(toLowerCase("I"));
		btno.setText(toLowerCase("O"));
		btnp.setText(toLowerCase("P"));
		btna.setText(toLowerCase("A"));
		btns.setText(toLowerCase("S"));
		btnd.setText(toLowerCase("D"));
		btnf.setText(toLowerCase("F"));
		btng.setText(toLowerCase("G"));
		btnh.setText(toLowerCase("H"));
		btnj.setText(toLowerCase("J"));
		btnk.setText(toLowerCase("K"));
		btnl.setText(toLowerCase("L"));
		btnz.setText(toLowerCase("Z"));
		btnx.setText(toLowerCase("X"));
		btnc.setText(toLowerCase("C"));
		btnv.setText(toLowerCase("V"));
		btnb.setText(toLowerCase("B"));
		btnn.setText(toLowerCase("N"));
		btnm.setText(toLowerCase("M"));
	}

	/**
	 * Sets uppercase labels only; the flag is left to the shift branch in onClick.
	 */
	private void getUpperCase()
	{
		btnq.setText(toUpperCase("q"));
		btnw.setText(toUpperCase("w"));
		btne.setText(toUpperCase("e"));
		btnr.setText(toUpperCase("r"));
		btnt.setText(toUpperCase("t"));
		btny.setText(toUpperCase("y"));
		btnu.setText(toUpperCase("u"));
		btni.setText(toUpperCase("i"));
		btno.setText(toUpperCase("o"));
		btnp.setText(toUpperCase("p"));
		
		btna.setText(toUpperCase("a"));
		btns.setText(toUpperCase("s"));
		btnd.setText(toUpperCase("d"));
		btnf.setText(toUpperCase("f"));
		btng.setText(toUpperCase("g"));
		btnh.setText(toUpperCase("h"));
		btnj.setText(toUpperCase("j"));
		btnk.setText(toUpperCase("k"));
		btnl.setText(toUpperCase("l"));
		
		btnz.setText(toUpperCase("z"));
		btnx.setText(toUpperCase("x"));
		btnc.setText(toUpperCase("c"));
		btnv.setText(toUpperCase("v"));
		btnb.setText(toUpperCase("b"));
		btnn.setText(toUpperCase("n"));
		btnm.setText(toUpperCase("m"));
	}
	/**
	 * Thin wrappers over String case conversion, used only to produce the key labels.
	 */
	private String toLowerCase(String txt)
	{
		return txt.toLowerCase();
	}
	
	private String toUpperCase(String txt)
	{
		return txt.toUpperCase();
	}
	


	/**
	 * Hides all panels and resets case from outside this class; unlike the exit keys, it posts no
	 * message to the handler.
	 */
	public   void hideBoard() {

		llt_item2.setVisibility(View.GONE);
		llt_item1.setVisibility(View.GONE);
		llt_item3.setVisibility(View.GONE);
		getLowerCase();

	}

	/**
	 * Binds the given field as the keyboard's target and moves its caret to the end. It is the
	 * only assignment of editText, so the host must call it before any key edits text.
	 */
	public void getSelection(EditText textView)
	{
    	editText=textView;
		CharSequence text=textView.getText();   
		// Selection.setSelection with one offset collapses the selection to a caret at that
		// position, for "abc" at 3; text that is not Spannable has no selection to move and is
		// left alone.
		if (text instanceof Spannable){ 
			Spannable spanText = (Spannable)text; 
			Selection.setSelection(spanText, text.length()); 
	    }	
	}
	@Override
	public boolean onLongClick(View v) {
		// A long press on any of the three delete keys empties the bound field and puts the caret
		// at 0.
		switch (v.getId()) {
		case R.id.lineardel2://del
		case R.id.lineardel://del
		case R.id.linearchardel3://del 特殊字符
			editText.setText("");
			getSelection(editText);
			break;
		}
		
		// Returning false reports the long press as not consumed to the view framework.
		return false;
	}
}
