/*
 * Opens a new quotation in two server calls. On creation it requests the next quotation number and
 * shows it in txtNumcotacao. The date button chains a start-date picker into an end-date picker,
 * and the advance button sends the number, start date and end date as URL path segments. Each
 * request runs through a loader whose onPreExecute fades in a shared progress overlay, and the
 * loader reports back through the Listener methods, which hide that overlay. A successful creation
 * leads, after the user confirms a dialog, to CotacaoOnline_nova_add with the branch code and
 * number.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Control.LoadCotacaoOnline_nova;
import elveza.com.mobrosalina.Control.LoadCotacao_nova;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class CotacaoOnline_nova extends AppCompatActivity implements LoadCotacaoOnline_nova.Listener, LoadCotacao_nova.Listener{

	private Toolbar mToolbar;
	ArrayAdapter<String> adapter;
	/**
	 * ChamadaWSSAL holds whichever base URL was set last, since both ProxNumCotacao and the
	 * advance button overwrite it just before use.
	 */
	String ChamadaWSNES,ChamadaWSSAL,ChamadaWSSJC,ChamadaWSPML,dados,dt_inicial,dt_final,cod;
	private static final String NUMCOTACAO = "NUMCOTACAO";
	private static final String STATUS = "STATUS";
	private static final String TOTPROD = "TOTPROD";
	private static final String TOTFORNEC = "TOTFORNEC";
	private static final String DTCADASTRO = "DTCADASTRO";
	private static final String DTINIVIGENCIA = "DTINIVIGENCIA";
	private static final String DTFIMVIGENCIA = "DTFIMVIGENCIA";
	private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
	TextView txtNumcotacao,t_dtinicio, t_dtfinal,textProgress;
	private int mYearIni;
	private int mMonthIni;
	private int mDayIni;

	ConstraintLayout progressBarHolder;
	AlphaAnimation inAnimation;
	AlphaAnimation outAnimation;
	/**
	 * dateTime and dateTimef seed the start and end pickers and keep the last picked dates, so
	 * reopening a picker starts at the previous choice.
	 */
	Calendar dateTime = Calendar.getInstance();
	Calendar dateTimef = Calendar.getInstance();
	/**
	 * C supplies the calendar field constants used in the date listeners and the current date read
	 * in onCreate.
	 */
	Calendar C = Calendar.getInstance();
	private int sYearIni,sMonthIni,sDayIni;
	String NomeArq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cotacao_online_nova);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry "codf" as a numeric string, or Double.valueOf throws
		// NumberFormatException; the raw string stays in cod to be forwarded to the next screen.
		cod=extras.getString("codf");
		Double codfilial=Double.valueOf(cod.toString());
		// progressBarHolder and textProgress must be bound before ProxNumCotacao, because
		// ExibirDados writes textProgress and the loader's onPreExecute shows progressBarHolder.
		progressBarHolder = findViewById(R.id.progressBarHolder);
		textProgress = findViewById(R.id.textView111);

		cotacaoList = new ArrayList<HashMap<String,String>>();

		ProxNumCotacao(codfilial);




		// txtNumcotacao receives the number in onLoadedCotacaoNova and is read again when the
		// quotation is sent and when the next screen starts.
		txtNumcotacao = findViewById(R.id.txtvenda);
		t_dtinicio=findViewById(R.id.t_dtinicial);
		t_dtfinal=findViewById(R.id.t_dtfinal);
		sMonthIni = C.get(Calendar.MONTH);
		sDayIni = C.get(Calendar.DAY_OF_MONTH);
		sYearIni= C.get(Calendar.YEAR);

		Button btn_data = findViewById(R.id.b_data);
		Button btn_ava = findViewById(R.id.b_avancar);
		btn_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens only the start-date picker; the end-date picker follows from d_i once a
				// start date is set.
				updateDateIni();
			}
		});
		btn_ava.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// enviaCriarCotacao appends number/start/end to this base to form the request URL.
				ChamadaWSSAL = "http://cotacao-server.example:8246/WebApp/webresources/generic/NovaCotacao/get/";
				enviaCriarCotacao(ChamadaWSSAL);



			}
		});




	}


	private void updateDateIni() {
		new DatePickerDialog(this, d_i,
				dateTime.get(Calendar.YEAR),
				dateTime.get(Calendar.MONTH),
				dateTime.get(Calendar.DAY_OF_MONTH)).show();
	}
	private void updateDateFim() {
		new DatePickerDialog(this, d ,
				dateTimef.get(Calendar.YEAR),
				dateTimef.get(Calendar.MONTH),
				dateTimef.get(Calendar.DAY_OF_MONTH)).show();
	}
	/**
	 * Stores the picked start date, shows it as day-month-year without zero padding, and opens the
	 * end-date picker right away. DatePicker months count from zero, so monthOfYear 0 with
	 * dayOfMonth 7 is shown as "7-1-" followed by the year.
	 */
	DatePickerDialog.OnDateSetListener d_i = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year,
							  int monthOfYear, int dayOfMonth) {
			dateTime.set(C.YEAR, year);
			dateTime.set(C.MONTH, monthOfYear);
			dateTime.set(C.DAY_OF_MONTH, dayOfMonth);

			String dateStr = dayOfMonth + "-" + (monthOfYear +1)   + "-" + year;

			t_dtinicio.setText(dateStr);
			updateDateFim();
		}
	};
	/**
	 * Handles the end date in the same way as d_i but closes the chain, since nothing opens after
	 * it.
	 */
	DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year,
							  int monthOfYear, int dayOfMonth) {
			dateTimef.set(C.YEAR, year);
			dateTimef.set(C.MONTH, monthOfYear);
			dateTimef.set(C.DAY_OF_MONTH, dayOfMonth);

			String dateStr = dayOfMonth + "-" + (monthOfYear +1) + "-" + year;
			t_dtfinal.setText(dateStr);
		}
	};


	public void enviaCriarCotacao(String vurl) {




		// The values are taken from the visible text with no parsing or checking. For example,
		// number 15 with dates shown as 7-1-y and 9-1-y, where y is the year, gives base +
		// "15/7-1-y/9-1-y".
		dt_inicial=t_dtinicio.getText().toString();
		dt_final=t_dtfinal.getText().toString();
		dados = txtNumcotacao.getText().toString()+"/"+dt_inicial+"/"+dt_final;
		String url = vurl +dados;

		try {



			// The message is set before the task starts, so the overlay shows it as soon as
			// onPreExecute makes it visible.
			textProgress.setText("Gerando cotação, aguarde !");
			// The anonymous subclass only adds the overlay fade-in. The result comes back to this
			// activity, as LoadCotacao_nova.Listener, in onLoadedCot or onError.
			LoadCotacao_nova loadCotacao = new LoadCotacao_nova(CotacaoOnline_nova.this) {
				@Override
				protected void onPreExecute() {
					inAnimation = new AlphaAnimation(0f, 1f);
					inAnimation.setDuration(200);
					progressBarHolder.setAnimation(inAnimation);
					progressBarHolder.setVisibility(View.VISIBLE);

				}
			};
			loadCotacao.execute(url);
		}catch (Exception e) {

			Snackbar snackbar = Snackbar
					.make(findViewById(R.id.coordcotacaonova), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
			androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams params =  (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
			params.setMargins(8, 8, 8, 8);
			snackbar.getView().setLayoutParams(params);
			snackbar.show();




			return;
		}
	}

	@Override
	public void onLoadedCot(List<Cotacao_model> modelProdList) {
		// The overlay is hidden before the result is examined, so it goes away even when the list
		// is empty and nothing else is shown.
		progressBarHolder.setAnimation(outAnimation);
		progressBarHolder.setVisibility(View.GONE);
		// Each element with a non-null status opens its own dialog, and each with a null status
		// shows its own snackbar; an empty list shows neither.
		for (Cotacao_model cotacao : modelProdList) {
			if (cotacao.status!= null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle("Cotação");
				builder.setMessage("Cotação criada com sucesso, agora informe os produtos na próxima tela ");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// putExtras merges both bundles into the intent. The next screen gets
						// "codfilial", the raw code received as "codf", and "numcotacao", read
						// from the field when OK is clicked.
						Intent intent = new Intent(CotacaoOnline_nova.this, CotacaoOnline_nova_add.class);


						Bundle bundle = new Bundle();
						bundle.putString("codfilial",cod);
						intent.putExtras(bundle);
						Bundle bundle1 = new Bundle();
						bundle1.putString("numcotacao",txtNumcotacao.getText().toString());
						intent.putExtras(bundle1);
						startActivity(intent);
						arg0.dismiss();
					}
				});

				AlertDialog alerta = builder.create();
				alerta.show();

			} else if (cotacao.status==null) {
				Snackbar snackbar = Snackbar
						.make(findViewById(R.id.coordcotacaonova), "Erro ao gerar a cotação, ou sem conexão com o servidor, retorne a tela e tente novamente !", Snackbar.LENGTH_LONG);
				androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams params =  (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
				params.setMargins(8, 8, 8, 8);
				snackbar.getView().setLayoutParams(params);
				snackbar.show();



			}


		}

	}

	@Override
	public void onError() {
		// Hides the overlay without animation and reports a connection failure; no request is
		// retried.
		progressBarHolder.setVisibility(View.GONE);
		Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacaonova), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
		androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams params =  (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
		params.setMargins(8, 8, 8, 8);
		snackbar.getView().setLayoutParams(params);
		snackbar.show();



	}


	public void ProxNumCotacao(Double codf) {

		String url;

		ChamadaWSSAL ="http://cotacao-server.example:8246/WebApp/webresources/generic/proxCotacao/";
		url = ChamadaWSSAL;

		ExibirDados(url);

	}

	/**
	 * Starts the next-number request with the same overlay handling as enviaCriarCotacao. Its
	 * result goes to onLoadedCotacaoNova or onErrorNova through LoadCotacaoOnline_nova.Listener.
	 */
	public void ExibirDados(String vurl) {
		String url=vurl;



		try {


			textProgress.setText("Gerando número da cotação, aguarde !");
			LoadCotacaoOnline_nova loadCotacao = new LoadCotacaoOnline_nova(CotacaoOnline_nova.this) {
				@Override
				protected void onPreExecute() {
					inAnimation = new AlphaAnimation(0f, 1f);
					inAnimation.setDuration(200);
					progressBarHolder.setAnimation(inAnimation);
					progressBarHolder.setVisibility(View.VISIBLE);

				}

			};

			loadCotacao.execute(url);
		} catch (Exception e) {

			Snackbar snackbar = Snackbar
					.make(findViewById(R.id.coordcotacaonova), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
			androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams params =  (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
			params.setMargins(8, 8, 8, 8);
			snackbar.getView().setLayoutParams(params);
			snackbar.show();




			return;
		}
	}

	@Override
	public void onLoadedCotacaoNova(List<Cotacao_model> modelProdList) {
		progressBarHolder.setAnimation(outAnimation);
		progressBarHolder.setVisibility(View.GONE);
		// Every non-null element overwrites txtNumcotacao, so with several elements the last
		// number is the one later sent; a null element shows the error snackbar instead.
		for (Cotacao_model cotacao : modelProdList) {


			if (cotacao!= null) {

				txtNumcotacao.setText(cotacao.getnumCotacao());



			} else if (cotacao==null) {
				Snackbar snackbar = Snackbar
						.make(findViewById(R.id.coordcotacaonova), "Erro ao gerar o número da cotação, ou sem conexão com o servidor, retorne a tela e tente novamente !", Snackbar.LENGTH_LONG);
				androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams params =  (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
				params.setMargins(8, 8, 8, 8);
				snackbar.getView().setLayoutParams(params);
				snackbar.show();



			}


		}

	}
	@Override
	public void onErrorNova() {
		// Handles a failure of the next-number request in the same way onError handles a creation
		// failure.
		progressBarHolder.setVisibility(View.GONE);
		Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacaonova), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
		androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams params =  (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
		params.setMargins(8, 8, 8, 8);
		snackbar.getView().setLayoutParams(params);
		snackbar.show();



	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		// The toolbar's up arrow goes through onBackPressed, so it returns the same result as the
		// back key.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
        // Result code 1 with an empty "mensagem" extra is set before super.onBackPressed, so the
        // caller receives it when the activity finishes.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
		super.onBackPressed();


	}

}
