/*
 * Builds a three-tab screen (home, rankings, store) after checking for a network, swapping each
 * tab's layout into one shared container. The home tab lists the projects the user's level allows
 * and sums the CPU, GPU and RAM rows with rack above zero into the activity's total fields. The
 * rankings tab first writes those totals to the user's User_Data row through saveToServer. It then
 * shows a top-100 list and the user's own rank for the chosen metric, with image sharing of the
 * rank block. setActionBar fills a custom action bar from the same User_Data row, and setCPU,
 * setGPU, setRAM, setNumber and setPoints turn raw numbers into short labels. All server work runs
 * in background callbacks that add onto shared fields, so the home tab zeroes those fields before
 * querying again.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class MainActivity extends FragmentActivity {
	/**
	 * Opened on the private My_Preferences file in onCreate and again on each home tab tap;
	 * user_id is the only key read from it.
	 */
	SharedPreferences sharedpreferences;

	String user_id;

	/**
	 * The hardware totals below are built up by the CPU, GPU and RAM query callbacks.
	 * number_of_cards is set to the RAM list size, and the other totals are added to, so they hold
	 * correct sums only when they start from zero. The home tab zeroes them before it queries
	 * again for that reason.
	 */
	int number_of_cpu_cores;
	double cpu_power;
	int number_of_gpu_cores;
	double gpu_power;
	int number_of_cards;
	int ramammount;
	int ramspeed;
	public int RADIUS=0;
	/**
	 * The metric the rankings tab shows: "cpu", "gpu", "ram" or "overall". Each value is also the
	 * User_Data column that is sorted and compared on. The four metric buttons set it, and the tab
	 * resets it to "cpu" each time it opens.
	 */
	public String OPTION = "cpu";
	/**
	 * Computed in setUserRank and saveToServer as cpu_power + gpu_power + (ramammount / 2) *
	 * ramspeed. The halving is integer arithmetic: ramammount 16 with ramspeed 2400 gives 8 * 2400
	 * = 19200, and ramammount 15 gives 7 * 2400 = 16800.
	 */
	double overall_points;
	/**
	 * Set by the rankings tab's tweet button to the file of the last image it wrote to the media
	 * store.
	 */
	File imagefile;
	/**
	 * Created afresh each time the rankings tab opens and registered with that tab's share dialog.
	 * onActivityResult forwards results to it so the share callback can run.
	 */
	CallbackManager callbackManager;
	/**
	 * The current tab: 1 home, 2 rankings, 3 store. onRestart switches on it.
	 */
	int PAGE = 1;

	int level;


	/**
	 * With no active network, shows a dialog whose button closes the activity, and sets no content
	 * view. Otherwise it inflates activity_main, fills the home tab, starts the User_Data, CPU,
	 * GPU and RAM queries and wires the three tab buttons. Only after that does it show the
	 * finished layout with setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A network that is still being brought up counts as connected. A null active network
		// means none is available, so isConnected stays false.
		boolean isConnected = false;

		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			isConnected = true;
		}

		if (isConnected == true) {

			// Inflated without a parent and only shown by setContentView at the end of this
			// branch. Until then, lookups must go through main or views inside it.
			final View main = getLayoutInflater().inflate(R.layout.activity_main, null);




			sharedpreferences = getSharedPreferences("My_Preferences", Context.MODE_PRIVATE);
			user_id = sharedpreferences.getString("user_id", "");

			// Runs asynchronously from the User_Data row, so the rest of onCreate carries on
			// before the action bar is filled.
			setActionBar();

			final Button home_option = (Button) main.findViewById(R.id.home_option);
			final Button rankings_option = (Button) main.findViewById(R.id.rankings_option);
			final Button store_option = (Button) main.findViewById(R.id.store_option);

			// Every tab puts its content into the same pg1 container after removing its children,
			// so only one tab's view is attached at a time.
			final View v1 = getLayoutInflater().inflate(R.layout.tab1v3, null);

			RelativeLayout pg1 = (RelativeLayout) main.findViewById(R.id.pg1);
			pg1.removeAllViews();
			pg1.addView(v1);

			TextView view = (TextView) findViewById(R.id.manage_projects_tv);

			// The user's User_Data row supplies the level that gates the project list. The
			// Projects query is started inside this callback because it needs object.get("level").
			ParseQuery<ParseObject> query2 = ParseQuery.getQuery("User_Data");
			query2.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
			query2.getFirstInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(final ParseObject object, ParseException e) {
					if (e == null) {
						final LinearLayout projects_LL = (LinearLayout) v1.findViewById(R.id.manage_projects_LL);

						ParseQuery<ParseObject> query = ParseQuery.getQuery("Projects");
						// Highest reward first, and only projects whose level_needed is at most
						// the user's level: a level-3 user sees projects needing level 3 or lower.
						query.orderByDescending("reward");
						query.whereLessThanOrEqualTo("level_needed", object.get("level"));
						query.findInBackground(new FindCallback<ParseObject>() {
							@Override
							public void done(List<ParseObject> projectList, ParseException e) {
								if (e == null) {
									// Each project gets its own inflated project row, appended to
									// manage_projects_LL in query order.
									for (int i = 0; i < projectList.size(); i++) {

										final ParseObject project = projectList.get(i);

										final View project1 = getLayoutInflater().inflate(R.layout.project, null);

										TextView project_name = (TextView) project1.findViewById(R.id.project_name);
										project_name.setText(String.valueOf(project.get("name")));

										Button play_now = (Button) project1.findViewById(R.id.play_now);
										// Passes eight of the project's fields to PlayProject as
										// extras. Seven are cast to int and name to String, so the
										// row must hold values of those types for every key when
										// the button is tapped.
										play_now.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(getApplicationContext(), PlayProject.class);
												intent.putExtra("reward", (int) project.get("reward"));
												intent.putExtra("level", (int) project.get("level"));
												intent.putExtra("level_reward", (int) project.get("level_reward"));
												intent.putExtra("number_of_tasks", (int) project.get("number_of_tasks"));
												intent.putExtra("name", (String) project.get("name"));
												intent.putExtra("cpu_task", (int) project.get("cpu_task"));
												intent.putExtra("gpu_task", (int) project.get("gpu_task"));
												intent.putExtra("ram_task", (int) project.get("ram_task"));

												startActivity(intent);
											}
										});

										TextView project_reward = (TextView) project1.findViewById(R.id.reward);
										project_reward.setText(String.valueOf(project.get("reward")));

										projects_LL.addView(project1);

									}
								} else {
									// Query and share failures in this activity all show this same
									// dialog: no title bar, the exception message under an "Oops!"
									// title, and no dismissal by touching outside. Only its button
									// closes it.
									final Dialog dialog = new Dialog(MainActivity.this);
									dialog.setCanceledOnTouchOutside(false);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.dialog1);
									TextView text = (TextView) dialog.findViewById(R.id.text);
									text.setText(e.getMessage());

									TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
									text2.setText("Oops!");

									Button dialogButton = (Button) dialog.findViewById(R.id.btn);

									dialogButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});

									dialog.show();
								}
							}
						});

					} else {
						final Dialog dialog = new Dialog(MainActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog1);
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText(e.getMessage());

						TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
						text2.setText("Oops!");

						Button dialogButton = (Button) dialog.findViewById(R.id.btn);

						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				}
			});

			// Only this user's CPU rows with rack greater than zero are summed. Rows with a rack
			// of zero or less are left out, and the GPU and RAM queries use the same filter.
			ParseQuery<ParseObject> query3 = ParseQuery.getQuery("CPU");
			query3.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
			query3.whereGreaterThan("rack", 0);
			query3.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> cpuList, ParseException e) {
					if (e == null) {
						for (int i = 0; i < cpuList.size(); i++) {
							ParseObject object = cpuList.get(i);
							// Each CPU adds its cores to the core count and cores * speed * 8 to
							// cpu_power: 4 cores at speed 3.5 add 4 cores and 112 power. speed is
							// cast to double, so the column must hold a floating value.
							double speed = (double) object.get("speed");
							int number_of_cores = (int) object.get("number_of_cores");
							number_of_cpu_cores = number_of_cpu_cores + number_of_cores;
							cpu_power = cpu_power + (number_of_cores * speed * 8);
						}
						// The labels are written once the whole list has been summed, and they
						// read the shared fields rather than a local sum.
						TextView cpu_cores = (TextView) v1.findViewById(R.id.cpu_cores);
						cpu_cores.setText(setNumber(number_of_cpu_cores));

						TextView cpu_strength = (TextView) v1.findViewById(R.id.cpu_strength);
						cpu_strength.setText(setCPU(cpu_power));

					} else {
						final Dialog dialog = new Dialog(MainActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog1);
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText(e.getMessage());

						TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
						text2.setText("Oops!");

						Button dialogButton = (Button) dialog.findViewById(R.id.btn);

						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				}
			});

			ParseQuery<ParseObject> query4 = ParseQuery.getQuery("GPU");
			query4.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
			query4.whereGreaterThan("rack", 0);
			query4.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> gpuList, ParseException e) {
					if (e == null) {
						for (int i = 0; i < gpuList.size(); i++) {
							ParseObject object = gpuList.get(i);
							// GPU speed is read as an int and widened to double, so speed / 100
							// keeps its fraction: 2048 cores at speed 1050 add 2048 * 10.5 = 21504
							// to gpu_power.
							double speed = (int) object.get("speed");
							int number_of_cores = (int) object.get("number_of_cores");
							number_of_gpu_cores = number_of_gpu_cores + number_of_cores;
							gpu_power = gpu_power + (number_of_cores * (speed / 100));
						}

						// setNumber and setGPU shorten the totals: 21504 power shows as "21.5 T".
						TextView gpu_cores = (TextView) v1.findViewById(R.id.gpu_cores);
						gpu_cores.setText(setNumber(number_of_gpu_cores));

						TextView gpu_strength = (TextView) v1.findViewById(R.id.gpu_strength);
						gpu_strength.setText(setGPU(gpu_power));

					} else {
						final Dialog dialog = new Dialog(MainActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog1);
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText(e.getMessage());

						TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
						text2.setText("Oops!");

						Button dialogButton = (Button) dialog.findViewById(R.id.btn);

						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				}
			});

			ParseQuery<ParseObject> query5 = ParseQuery.getQuery("RAM");
			query5.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
			query5.whereGreaterThan("rack", 0);
			query5.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> ramList, ParseException e) {
					if (e == null) {
						// The card count is the number of racked rows. size and speed are summed
						// across cards, so ramspeed is a total, not an average: two cards of size
						// 8 at speed 1600 give ramammount 16 and ramspeed 3200.
						final int ramListsize = ramList.size();
						number_of_cards = ramListsize;

						for (int i = 0; i < ramListsize; i++) {
							ParseObject object = ramList.get(i);
							int size = (int) object.get("size");
							int speed = (int) object.get("speed");
							ramspeed = ramspeed + speed;
							ramammount = ramammount + size;
						}

						TextView ram_cards = (TextView) v1.findViewById(R.id.ram_slots);
						ram_cards.setText(setNumber(number_of_cards));

						TextView ram_ammount = (TextView) v1.findViewById(R.id.ram_ammount);
						// The amount is formatted by setRAM, which starts from the GB unit: 16
						// shows as "16 GB".
						ram_ammount.setText(setRAM(ramammount));

					} else {
						final Dialog dialog = new Dialog(MainActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog1);
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText(e.getMessage());

						TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
						text2.setText("Oops!");

						Button dialogButton = (Button) dialog.findViewById(R.id.btn);

						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				}
			});

			// This copy, wired in onCreate, finishes the activity after starting ModifyMySelbedex.
			// The copy wired by the home tab leaves this activity running underneath.
			Button modify_my_selbedex = (Button) v1.findViewById(R.id.modify_my_selbedex);
			modify_my_selbedex.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, ModifyMySelbedex.class);
					startActivity(intent);
					finish();
				}
			});

			// Rebuilds the home tab from scratch: it marks this tab as selected, zeroes the
			// totals, inflates a fresh tab1v3 view and repeats the onCreate queries against that
			// view.
			home_option.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onClick(View v) {
					PAGE = 1;

					home_option.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rectangle_outline3));
					rankings_option.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rectangle_1));
					store_option.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rectangle_1));

					// Zeroed first because the query callbacks add onto these fields. Without
					// this, each return to the home tab would count the same hardware again: 112
					// CPU power would become 224.
					number_of_cpu_cores=0;
					cpu_power=0;
					number_of_gpu_cores=0;
					gpu_power=0;
					number_of_cards=0;
					ramammount=0;
					ramspeed=0;

					// This v1 shadows the one from onCreate, so every callback below writes into
					// the view just attached to pg1.
					final View v1 = getLayoutInflater().inflate(R.layout.tab1v3, null);

					RelativeLayout pg1 = (RelativeLayout) main.findViewById(R.id.pg1);
					pg1.removeAllViews();
					pg1.addView(v1);

					sharedpreferences = getSharedPreferences("My_Preferences", Context.MODE_PRIVATE);
					user_id = sharedpreferences.getString("user_id", "");

					// Refreshes coins, level and level points from the User_Data row each time the
					// home tab is shown.
					setActionBar();

					// Same User_Data-then-Projects chain as in onCreate, filling the new view's
					// manage_projects_LL.
					ParseQuery<ParseObject> query2 = ParseQuery.getQuery("User_Data");
					query2.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
					query2.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public void done(final ParseObject object, ParseException e) {
							if (e == null) {
								final LinearLayout projects_LL = (LinearLayout) v1.findViewById(R.id.manage_projects_LL);

								ParseQuery<ParseObject> query = ParseQuery.getQuery("Projects");
								query.orderByDescending("reward");
								query.whereLessThanOrEqualTo("level_needed", object.get("level"));
								query.findInBackground(new FindCallback<ParseObject>() {
									@Override
									public void done(List<ParseObject> projectList, ParseException e) {
										if (e == null) {


											for (int i = 0; i < projectList.size(); i++) {

												final ParseObject project = projectList.get(i);

												final View project1 = getLayoutInflater().inflate(R.layout.project, null);

												TextView project_name = (TextView) project1.findViewById(R.id.project_name);
												project_name.setText(String.valueOf(project.get("name")));


												Button play_now = (Button) project1.findViewById(R.id.play_now);
												play_now.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(getApplicationContext(), PlayProject.class);
														intent.putExtra("reward", (int) project.get("reward"));
														intent.putExtra("level", (int) project.get("level"));
														intent.putExtra("level_reward", (int) project.get("level_reward"));
														intent.putExtra("number_of_tasks", (int) project.get("number_of_tasks"));
														intent.putExtra("name", (String) project.get("name"));
														intent.putExtra("cpu_task", (int) project.get("cpu_task"));
														intent.putExtra("gpu_task", (int) project.get("gpu_task"));
														intent.putExtra("ram_task", (int) project.get("ram_task"));

														startActivity(intent);
													}
												});

												TextView project_reward = (TextView) project1.findViewById(R.id.reward);
												project_reward.setText(String.valueOf(project.get("reward")));

												projects_LL.addView(project1);

											}
										} else {
											final Dialog dialog = new Dialog(MainActivity.this);
											dialog.setCanceledOnTouchOutside(false);
											dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											dialog.setContentView(R.layout.dialog1);
											TextView text = (TextView) dialog.findViewById(R.id.text);
											text.setText(e.getMessage());

											TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
											text2.setText("Oops!");

											Button dialogButton = (Button) dialog.findViewById(R.id.btn);

											dialogButton.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});

											dialog.show();
										}
									}
								});

							} else {
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog1);
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(e.getMessage());

								TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
								text2.setText("Oops!");

								Button dialogButton = (Button) dialog.findViewById(R.id.btn);

								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}
						}
					});

					// Same CPU, GPU and RAM sums as in onCreate, starting from the zeroes set
					// above.
					ParseQuery<ParseObject> query3 = ParseQuery.getQuery("CPU");
					query3.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
					query3.whereGreaterThan("rack", 0);
					query3.findInBackground(new FindCallback<ParseObject>() {
						@Override
						public void done(List<ParseObject> cpuList, ParseException e) {
							if (e == null) {
								for (int i = 0; i < cpuList.size(); i++) {
									ParseObject object = cpuList.get(i);
									double speed = (double) object.get("speed");
									int number_of_cores = (int) object.get("number_of_cores");
									number_of_cpu_cores = number_of_cpu_cores + number_of_cores;
									cpu_power = cpu_power + (number_of_cores * speed * 8);
								}
								TextView cpu_cores = (TextView) v1.findViewById(R.id.cpu_cores);
								cpu_cores.setText(setNumber(number_of_cpu_cores));

								TextView cpu_strength = (TextView) v1.findViewById(R.id.cpu_strength);
								cpu_strength.setText(setCPU(cpu_power));

							} else {
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog1);
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(e.getMessage());

								TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
								text2.setText("Oops!");

								Button dialogButton = (Button) dialog.findViewById(R.id.btn);

								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}
						}
					});

					ParseQuery<ParseObject> query4 = ParseQuery.getQuery("GPU");
					query4.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
					query4.whereGreaterThan("rack", 0);
					query4.findInBackground(new FindCallback<ParseObject>() {
						@Override
						public void done(List<ParseObject> gpuList, ParseException e) {
							if (e == null) {
								for (int i = 0; i < gpuList.size(); i++) {
									ParseObject object = gpuList.get(i);
									double speed = (int) object.get("speed");
									int number_of_cores = (int) object.get("number_of_cores");
									number_of_gpu_cores = number_of_gpu_cores + number_of_cores;
									gpu_power = gpu_power + (number_of_cores * (speed / 100));
								}

								TextView gpu_cores = (TextView) v1.findViewById(R.id.gpu_cores);
								gpu_cores.setText(setNumber(number_of_gpu_cores));

								TextView gpu_strength = (TextView) v1.findViewById(R.id.gpu_strength);
								gpu_strength.setText(setGPU(gpu_power));

							} else {
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog1);
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(e.getMessage());

								TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
								text2.setText("Oops!");

								Button dialogButton = (Button) dialog.findViewById(R.id.btn);

								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}
						}
					});

					ParseQuery<ParseObject> query5 = ParseQuery.getQuery("RAM");
					query5.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
					query5.whereGreaterThan("rack", 0);
					query5.findInBackground(new FindCallback<ParseObject>() {
						@Override
						public void done(List<ParseObject> ramList, ParseException e) {
							if (e == null) {
								final int ramListsize = ramList.size();
								number_of_cards = ramListsize;

								for (int i = 0; i < ramListsize; i++) {
									ParseObject object = ramList.get(i);
									int size = (int) object.get("size");
									ramammount = ramammount + size;
									int speed = (int) object.get("speed");
									ramspeed = ramspeed + speed;
								}

								TextView ram_cards = (TextView) v1.findViewById(R.id.ram_slots);
								ram_cards.setText(setNumber(number_of_cards));

								TextView ram_ammount = (TextView) v1.findViewById(R.id.ram_ammount);
								ram_ammount.setText(setRAM(ramammount));

							} else {
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog1);
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(e.getMessage());

								TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
								text2.setText("Oops!");

								Button dialogButton = (Button) dialog.findViewById(R.id.btn);

								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}
						}
					});

					// Unlike the onCreate copy, this handler does not finish the activity.
					Button modify_my_selbedex = (Button) v1.findViewById(R.id.modify_my_selbedex);
					modify_my_selbedex.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this, ModifyMySelbedex.class);
							startActivity(intent);
						}
					});
				}
			});

			// Opens the rankings tab. It saves the current totals, attaches tab2, resets the
			// metric to cpu, shows the user's rank and the top-100 list, and wires the share
			// buttons and the four metric buttons.
			rankings_option.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onClick(View v) {
					PAGE = 2;

					// Reads the totals as they stand when the tab is tapped, which are the sums
					// the home callbacks have produced so far. The save and the ranking queries
					// below run concurrently, with no ordering between them.
					saveToServer();

					rankings_option.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rectangle_outline3));
					home_option.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rectangle_1));
					store_option.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rectangle_1));

					final View v2 = getLayoutInflater().inflate(R.layout.tab2, null);

					// pg2 names the same pg1 container, so tab2 replaces whichever tab was
					// showing.
					RelativeLayout pg2 = (RelativeLayout) main.findViewById(R.id.pg1);
					pg2.removeAllViews();
					pg2.addView(v2);

					final LinearLayout options_LL = (LinearLayout) v2.findViewById(R.id.options_LL);
					final LinearLayout LL = (LinearLayout) v2.findViewById(R.id.rankings_LL);

					// Each opening of the tab starts on the cpu metric, whatever was chosen
					// before.
					RADIUS = 0;
					OPTION = "cpu";

					try {
						// setUserRank runs before setRankings. Both clear rankings_listview, and
						// the list is then filled by setRankings' query callback.
						setUserRank(RADIUS, OPTION, v2);
					} catch (ParseException e) {
						final Dialog dialog = new Dialog(MainActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog1);
						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText(e.getMessage());

						TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
						text2.setText("Oops!");

						Button dialogButton = (Button) dialog.findViewById(R.id.btn);

						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}

					setRankings(RADIUS, OPTION, v2);

					final Button cpu_button = (Button) options_LL.findViewById(R.id.cpu_button);
					final Button gpu_button = (Button) options_LL.findViewById(R.id.gpu_button);
					final Button ram_button = (Button) options_LL.findViewById(R.id.ram_button);
					final Button overall_button = (Button) options_LL.findViewById(R.id.overall_button);

					// A new CallbackManager and ShareDialog are made on every opening of this tab.
					// The callback only logs success or cancel and shows the error dialog on
					// failure.
					callbackManager = CallbackManager.Factory.create();

					final ShareDialog shareDialog = new ShareDialog(MainActivity.this);

					shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {
							Log.d("Selbedex", "Share Successful");
						}

						@Override
						public void onCancel() {
							Log.d("Selbedex", "Share Canceled");
						}

						@Override
						public void onError(FacebookException e) {
							final Dialog dialog = new Dialog(MainActivity.this);
							dialog.setCanceledOnTouchOutside(false);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog1);
							TextView text = (TextView) dialog.findViewById(R.id.text);
							text.setText(e.getMessage());

							TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
							text2.setText("Oops!");

							Button dialogButton = (Button) dialog.findViewById(R.id.btn);

							dialogButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

							dialog.show();
						}
					});

					// Found through the activity rather than v2. This works because v2 is by now
					// inside the content view that onCreate set.
					ShareButton shareButton = (ShareButton) findViewById(R.id.fb_share_button);
					shareButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (ShareDialog.canShow(ShareLinkContent.class)) {
								// The drawing cache is enabled only for the moment needed to
								// capture the your_rank_LL block as a bitmap, and disabled right
								// after.
								LinearLayout your_rank = (LinearLayout) findViewById(R.id.your_rank_LL);
								your_rank.setDrawingCacheEnabled(true);
								Bitmap view_capture = Bitmap.createBitmap(your_rank.getDrawingCache());
								your_rank.setDrawingCacheEnabled(false);

								Bitmap.Config conf = Bitmap.Config.ARGB_8888;
								// The canvas is 20 pixels wider than the capture and half that
								// width plus 100 tall, and the capture is centred on it. A 500 by
								// 80 capture gives a 520 by 360 image with the capture drawn at
								// (10, 140).
								Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth()+20, ((view_capture.getWidth()+20)/2)+100, conf);
								Canvas canvas = new Canvas(bmp);
								// Fills the margin with the BACKGROUND colour so the padding
								// matches the screen behind the captured block.
								canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));

								int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
								int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;

								Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
								canvas.drawBitmap(view_capture, centerX, centerY, paint);

								// The composed image is also added to the media store before
								// sharing; the path returned here is not kept.
								saveToInternalStorage(bmp);

								// The share content is built from the bitmap in memory, not from
								// the stored file.
								SharePhoto photo = new SharePhoto.Builder().setBitmap(bmp).build();
								SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

								shareDialog.show(content);
							}
						}
					});

					final Button twitter_button = (Button) findViewById(R.id.twitter_button);
					twitter_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Same capture as the share button, but with a 40-pixel margin. A 500
							// by 80 capture gives a 540 by 370 image with the capture drawn at
							// (20, 145).
							LinearLayout your_rank = (LinearLayout) findViewById(R.id.your_rank_LL);
							your_rank.setDrawingCacheEnabled(true);
							Bitmap view_capture = Bitmap.createBitmap(your_rank.getDrawingCache());
							your_rank.setDrawingCacheEnabled(false);

							Bitmap.Config conf = Bitmap.Config.ARGB_8888;
							Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth()+40, ((view_capture.getWidth()+40)/2)+100, conf);
							Canvas canvas = new Canvas(bmp);
							canvas.drawColor(getResources().getColor(R.color.BACKGROUND));


							int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
							int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;

							Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
							canvas.drawBitmap(view_capture, centerX, centerY, paint);

							// The image goes through the media store so the tweet composer can be
							// handed a file URI. getPath turns the store's content URI into a file
							// path, which is wrapped back into a file URI.
							String path = saveToInternalStorage(bmp);

							imagefile = new File(path);

							Uri imageuri = Uri.fromFile(imagefile);


							TweetComposer.Builder builder = new TweetComposer.Builder(MainActivity.this)
									.image(imageuri);
							builder.show();
						}
					});



					// Each metric button marks itself with MAIN_COLOR2 and resets the other three
					// to MAIN_COLOR. It then stores its metric in OPTION and reloads both the
					// user's rank and the list for that metric. RADIUS keeps its current value.
					cpu_button.setOnClickListener(new View.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(View v) {
							cpu_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR2));
							gpu_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));
							ram_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));
							overall_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));

							OPTION = "cpu";

							try {
								setUserRank(RADIUS, OPTION, v2);
							} catch (ParseException e) {
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog1);
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(e.getMessage());

								TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
								text2.setText("Oops!");

								Button dialogButton = (Button) dialog.findViewById(R.id.btn);

								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}

							setRankings(RADIUS, OPTION, v2);
						}

					});

					// Same steps as the CPU button, ranking on the gpu column.
					gpu_button.setOnClickListener(new View.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(View v) {
							gpu_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR2));
							cpu_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));
							ram_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));
							overall_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));

							OPTION = "gpu";

							try {
								setUserRank(RADIUS, OPTION, v2);
							} catch (ParseException e) {
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog1);
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(e.getMessage());

								TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
								text2.setText("Oops!");

								Button dialogButton = (Button) dialog.findViewById(R.id.btn);

								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}

							setRankings(RADIUS, OPTION, v2);
						}
					});

					// Same steps as the CPU button, ranking on the ram column, which setRankings
					// reads as an int.
					ram_button.setOnClickListener(new View.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(View v) {
							ram_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR2));
							gpu_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));
							cpu_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));
							overall_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));

							OPTION = "ram";

							try {
								setUserRank(RADIUS, OPTION, v2);
							} catch (ParseException e) {
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog1);
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(e.getMessage());

								TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
								text2.setText("Oops!");

								Button dialogButton = (Button) dialog.findViewById(R.id.btn);

								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}

							setRankings(RADIUS, OPTION, v2);
						}
					});

					// Same steps as the CPU button, ranking on the overall column, which holds the
					// points formula's result.
					overall_button.setOnClickListener(new View.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(View v) {
							overall_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR2));
							gpu_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));
							ram_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));
							cpu_button.setBackgroundColor(getResources().getColor(R.color.MAIN_COLOR));

							OPTION = "overall";

							try {
								setUserRank(RADIUS, OPTION, v2);
							} catch (ParseException e) {
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog1);
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(e.getMessage());

								TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
								text2.setText("Oops!");

								Button dialogButton = (Button) dialog.findViewById(R.id.btn);

								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}

							setRankings(RADIUS, OPTION, v2);
						}
					});
				}
			});

			// Attaches tab3 and wires four store panels. Each panel starts its store activity on
			// top of this one without finishing it.
			store_option.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onClick(View v) {
					PAGE = 3;

					store_option.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rectangle_outline3));
					rankings_option.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rectangle_1));
					home_option.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rectangle_1));

					final View v3 = getLayoutInflater().inflate(R.layout.tab3, null);

					RelativeLayout pg3 = (RelativeLayout) main.findViewById(R.id.pg1);
					pg3.removeAllViews();
					pg3.addView(v3);

					RelativeLayout cpu_store = (RelativeLayout) v3.findViewById(R.id.cpu_store);
					cpu_store.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this, CPUStore.class);
							startActivity(intent);

						}
					});

					RelativeLayout gpu_store = (RelativeLayout) v3.findViewById(R.id.gpu_store);
					gpu_store.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this, GPUStore.class);
							startActivity(intent);
						}
					});

					RelativeLayout ram_store = (RelativeLayout) v3.findViewById(R.id.ram_store);
					ram_store.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this, RAMStore.class);
							startActivity(intent);
						}
					});

					RelativeLayout miscelaneous_store = (RelativeLayout) v3.findViewById(R.id.miscelaneous_store);
					miscelaneous_store.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this, MiscelaneousStore.class);
							startActivity(intent);
						}
					});
				}
			});

			// The layout is shown only after every listener is attached. The query callbacks
			// started above may finish before or after this, since they write into views that are
			// already inside main.
			setContentView(main);

		} else {
			// With no network, the dialog's button also finishes the activity, and no content view
			// is ever set.
			final Dialog dialog = new Dialog(MainActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog1);
			TextView text = (TextView) dialog.findViewById(R.id.text);
			text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");

			TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
			text2.setText("Oops!");

			Button dialogButton = (Button) dialog.findViewById(R.id.btn);

			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});

			dialog.show();
		}
	}

	/**
	 * Clears rankings_listview and fills it with up to 100 User_Data rows sorted by the chosen
	 * column, highest first. Each row shows its position, the createdBy name and the value
	 * formatted for the metric. The "overall" branch and the default branch build the same query
	 * and rows.
	 */
	public void setRankings(int radius, String option, View v2) {
		final LinearLayout LL = (LinearLayout) v2.findViewById(R.id.rankings_listview);
		// Cleared before the query starts, so switching metric replaces the list instead of
		// appending to it. The new rows arrive later, in the callback.
		LL.removeAllViews();

		ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");

		switch(option){
			case "overall":
				query.orderByDescending(option);
				query.setLimit(100);

				query.findInBackground(new FindCallback<ParseObject>() {
					@Override
					public void done(List<ParseObject> scoreList, ParseException e) {
						if (e == null) {
							for(int i = 0; i < scoreList.size(); i++){
								final View item = getLayoutInflater().inflate(R.layout.listview_item, null);
								final ParseObject object = scoreList.get(i);


								TextView rank = (TextView) item.findViewById(R.id.rank);
								// Position comes from the list index, so rank 1 is the highest
								// value, and tied users get consecutive ranks in the order the
								// server returned them.
								rank.setText(String.valueOf(i+1));

								TextView username = (TextView) item.findViewById(R.id.username);
								username.setText(String.valueOf(object.get("createdBy")));


								TextView description = (TextView) item.findViewById(R.id.description);


								// ram is read with getInt and the other metrics with getDouble,
								// matching what saveToServer puts: ramammount is an int and the
								// other three are doubles.
								switch(option){
									case "cpu":
										description.setText(setCPU(object.getDouble(option)));
										break;
									case "gpu":
										description.setText(setGPU(object.getDouble(option)));
										break;
									case "ram":
										description.setText(setRAM(object.getInt(option)));
										break;
									case "overall":
										description.setText(setPoints(object.getDouble(option)));
										break;
								}

								LL.addView(item);
							}
						} else {
							final Dialog dialog = new Dialog(MainActivity.this);
							dialog.setCanceledOnTouchOutside(false);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog1);
							TextView text = (TextView) dialog.findViewById(R.id.text);
							text.setText(e.getMessage());

							TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
							text2.setText("Oops!");

							Button dialogButton = (Button) dialog.findViewById(R.id.btn);

							dialogButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

							dialog.show();
						}
					}
				});
				break;
			default:
				query.orderByDescending(option);
				query.setLimit(100);

				query.findInBackground(new FindCallback<ParseObject>() {
					@Override
					public void done(List<ParseObject> scoreList, ParseException e) {
						if (e == null) {
							for(int i = 0; i < scoreList.size(); i++){
								final View item = getLayoutInflater().inflate(R.layout.listview_item, null);
								final ParseObject object = scoreList.get(i);


								TextView rank = (TextView) item.findViewById(R.id.rank);
								rank.setText(String.valueOf(i+1));

								TextView username = (TextView) item.findViewById(R.id.username);
								username.setText(String.valueOf(object.get("createdBy")));


								TextView description = (TextView) item.findViewById(R.id.description);


								switch(option){
									case "cpu":
										description.setText(setCPU(object.getDouble(option)));
										break;
									case "gpu":
										description.setText(setGPU(object.getDouble(option)));
										break;
									case "ram":
										description.setText(setRAM(object.getInt(option)));
										break;
									case "overall":
										description.setText(setPoints(object.getDouble(option)));
										break;
								}

								LL.addView(item);
							}
						} else {
							final Dialog dialog = new Dialog(MainActivity.this);
							dialog.setCanceledOnTouchOutside(false);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog1);
							TextView text = (TextView) dialog.findViewById(R.id.text);
							text.setText(e.getMessage());

							TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
							text2.setText("Oops!");

							Button dialogButton = (Button) dialog.findViewById(R.id.btn);

							dialogButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

							dialog.show();
						}
					}
				});
				break;
		}

	}


	// Inserts the bitmap into the media store and returns the file path of the stored image
	public String saveToInternalStorage(Bitmap bitmapImage) {
		// insertImage stores the bitmap under the given title and description and returns the new
		// row's content URI as a string. getPath turns that URI into a file path.
		String dir = MediaStore.Images.Media.insertImage(getContentResolver(),
				bitmapImage, "Selbedex Position", "Your Selbedex's Position In The Global Rankings.");
		String selectedImagePath = getPath(Uri.parse(dir));

		return selectedImagePath;
	}


	/**
	 * Reads the DATA column, which holds the image's file path, from the single media store row
	 * named by the URI. The cursor is moved to its first row before reading and closed before
	 * returning.
	 */
	private String getPath(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		// getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks the DATA
		// column.
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}


	/**
	 * Shows the user's own entry above the list. The username and formatted value are set straight
	 * away, and the rank number arrives later from a background count of the other users with a
	 * higher value.
	 */
	public void setUserRank(int radius, String option, View v2) throws ParseException {

		// Recomputed here from the current totals, so the overall comparison uses the same figure
		// saveToServer stores.
		overall_points = cpu_power + gpu_power + (ramammount / 2) * ramspeed;

		LinearLayout LL = (LinearLayout) v2.findViewById(R.id.rankings_listview);

		final TextView your_rank = (TextView) v2.findViewById(R.id.your_rank);
		TextView your_number = (TextView) v2.findViewById(R.id.your_number);
		TextView your_username = (TextView) v2.findViewById(R.id.your_username);

		// Clears the same list that setRankings clears and refills, so calling setUserRank alone
		// leaves the list empty.
		LL.removeAllViews();

		String type = "";
		ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");

		// Each metric compares the user's local total with the same User_Data column: with
		// cpu_power 112, the query counts other rows whose cpu is above 112. An option outside the
		// four leaves the query unfiltered and type empty.
		switch(option){
			case "cpu":
				query.whereGreaterThan("cpu", cpu_power);
				type = setCPU(cpu_power);
				break;
			case "gpu":
				query.whereGreaterThan("gpu", gpu_power);
				type = setGPU(gpu_power);
				break;
			case "ram":
				query.whereGreaterThan("ram", ramammount);
				type = setRAM(ramammount);
				break;
			case "overall":
				query.whereGreaterThan("overall", overall_points);
				type = setPoints(overall_points);
				break;
		}

		query.orderByDescending(option);
		// The user's own stored row is never counted among those ranked above them.
		query.whereNotEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());

		final String finalType = type;

		// countInBackground keeps the UI thread free; the rank is shown when the count comes back,
		// and a failure shows its message. The rank is one more than the number of other users
		// with a strictly higher value. Users tied with this one do not push it down: with three
		// users above and two tied, the rank shown is 4.
		query.countInBackground(new CountCallback() {
			@Override
			public void done(int count, ParseException e) {
				if (e == null) {
					your_rank.setText(String.valueOf(count + 1));
				} else {
					final Dialog dialog = new Dialog(MainActivity.this);
					dialog.setCanceledOnTouchOutside(false);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog1);
					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText(e.getMessage());

					TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
					text2.setText("Oops!");

					Button dialogButton = (Button) dialog.findViewById(R.id.btn);

					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			}
		});
		// Set before the count returns, so the value is updated while the rank still shows its
		// previous text.
		your_username.setText(String.valueOf(ParseUser.getCurrentUser().getUsername()));
		your_number.setText(finalType);

	}

	/**
	 * Finds the user's User_Data row, writes the four ranking columns from the current totals and
	 * saves the row in the background. Success is only logged; a failure at either step shows the
	 * error dialog.
	 */
	public void saveToServer() {
		ParseQuery<ParseObject> query6 = ParseQuery.getQuery("User_Data");
		query6.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
		query6.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					// Same formula as setUserRank, so the stored overall matches what the rank
					// count compares against.
					overall_points = cpu_power + gpu_power + (ramammount / 2) * ramspeed;

					object.put("cpu", cpu_power);
					object.put("gpu", gpu_power);
					// Stored as an int, which is why setRankings reads the ram column with getInt.
					object.put("ram", ramammount);
					object.put("overall", overall_points);
					object.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							if (e == null) {
								Log.d("Selbedex", "Success");
							} else {
								final Dialog dialog = new Dialog(MainActivity.this);
								dialog.setCanceledOnTouchOutside(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog1);
								TextView text = (TextView) dialog.findViewById(R.id.text);
								text.setText(e.getMessage());

								TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
								text2.setText("Oops!");

								Button dialogButton = (Button) dialog.findViewById(R.id.btn);

								dialogButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}
						}
					});
				} else {
					final Dialog dialog = new Dialog(MainActivity.this);
					dialog.setCanceledOnTouchOutside(false);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog1);
					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText(e.getMessage());

					TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
					text2.setText("Oops!");

					Button dialogButton = (Button) dialog.findViewById(R.id.btn);

					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * On return to this activity, refreshes the action bar for each of the three tabs so it
	 * reflects the latest User_Data row, and checks the network again. If the connection is lost,
	 * it shows the same dialog as onCreate, which finishes the activity on dismiss.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		switch(PAGE){
			case 1 :
				setActionBar();
				break;
			case 2:
				setActionBar();
				break;
			case 3:
				setActionBar();
				break;
		}

		boolean isConnected = false;

		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			isConnected = true;
		}

		if (isConnected == true) {
			Log.d("Selbedex", "Network Connection");
		} else {
			final Dialog dialog = new Dialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog1);
			TextView text = (TextView) dialog.findViewById(R.id.text);
			text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");

			TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
			text2.setText("Oops!");

			Button dialogButton = (Button) dialog.findViewById(R.id.btn);

			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});

			dialog.show();
		}
	}


	/**
	 * Once the user's User_Data row arrives, turns off the action bar's title, logo and home parts
	 * and shows a custom action_bar view instead. That view holds the coins, level and level
	 * points, plus a settings button that opens Settings.
	 */
	public void setActionBar(){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");
		query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					ActionBar bar = getActionBar();

					bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
					bar.setDisplayShowCustomEnabled(true);
					bar.setDisplayShowTitleEnabled(false);
					bar.setDisplayUseLogoEnabled(false);
					bar.setDisplayHomeAsUpEnabled(false);
					bar.setDisplayShowHomeEnabled(false);

					// The custom view fills the whole action bar in both directions.
					ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

					View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar, null);

					ImageView settings_button = (ImageView) actionbar_view.findViewById(R.id.settings_button);
					settings_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this, Settings.class);
							startActivity(intent);
						}
					});

					TextView coins = (TextView) actionbar_view.findViewById(R.id.coins);
					coins.setText(object.get("coins").toString());

					TextView lvl = (TextView) actionbar_view.findViewById(R.id.lvl_number);

					final int levelint = (int) object.get("level");
					lvl.setText(String.valueOf(levelint));

					TextView lvl_points = (TextView) actionbar_view.findViewById(R.id.lvl_points);

					// Level points are shown out of 1000, and the bar runs from 0 to 100, so the
					// points are divided by 10 with integer division: 755 points show "755/1000"
					// and progress 75.
					final int lvl_points_int = (int) object.get("level_points");
					lvl_points.setText(String.valueOf(lvl_points_int) + "/1000");

					final ProgressBar lvl_progress = (ProgressBar) actionbar_view.findViewById(R.id.ProgressBar);
					lvl_progress.setProgress(lvl_points_int / 10);
					lvl_progress.setMax(100);

					// The view replaces any custom view set earlier, so repeated calls from the
					// tabs and onRestart do not stack.
					bar.setCustomView(actionbar_view, layout);

				} else {
					final Dialog dialog = new Dialog(MainActivity.this);
					dialog.setCanceledOnTouchOutside(false);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog1);
					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText(e.getMessage());

					TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
					text2.setText("Oops!");

					Button dialogButton = (Button) dialog.findViewById(R.id.btn);

					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			}
		});
	}


	/**
	 * Divides by 1000 while the value is above 1000, at most three times, moving the suffix from G
	 * to T, P and E. The result is formatted with at most one decimal. 20480 gives "20.5 T";
	 * exactly 1000 stays "1000 G" because the test is strictly greater.
	 */
	public String setCPU(double gigaflops){
		double cpu_power = gigaflops;
		String t = "G";

		if(cpu_power>1000){
			cpu_power = cpu_power/1000;
			t = "T";

			if(cpu_power>1000){
				cpu_power = cpu_power/1000;
				t = "P";

				if(cpu_power>1000){
					cpu_power = cpu_power/1000;
					t = "E";

				}
			}
		}

		// The "0.#" pattern drops a trailing zero, so 112 gives "112 G" rather than "112.0 G".
		DecimalFormat df1 = new DecimalFormat("0.#");
		return (df1.format(cpu_power)+" "+t);
	}

	/**
	 * Same scaling as setCPU: 1500000 becomes 1500 and then 1.5, giving "1.5 P". Values at or
	 * below 1000, including zero and negatives, keep the G suffix unchanged.
	 */
	public String setGPU(double gigaflops){
		double gpu_power = gigaflops;
		String t = "G";

		if(gpu_power>1000){
			gpu_power = gpu_power/1000;
			t = "T";

			if(gpu_power>1000){
				gpu_power = gpu_power/1000;
				t = "P";

				if(gpu_power>1000){
					gpu_power = gpu_power/1000;
					t = "E";
				}
			}
		}
		DecimalFormat df1 = new DecimalFormat("0.#");
		return (df1.format(gpu_power)+" "+t);
	}
	/**
	 * Same scaling with byte suffixes starting at GB. The int is widened to double first so the
	 * fraction survives: 1536 gives 1.536, which formats as "1.5 TB".
	 */
	public String setRAM(int amount){
		double ram = amount;
		String t = "GB";

		if(ram>1000){
			ram = ram/1000;
			t = "TB";

			if(ram>1000){
				ram = ram/1000;
				t = "PB";

				if(ram>1000){
					ram = ram/1000;
					t = "EB";
				}

			}
		}
		DecimalFormat df1 = new DecimalFormat("0.#");
		return (df1.format(ram)+" "+t);
	}


	/**
	 * The scaling uses integer division, so the fraction is dropped before formatting and no
	 * decimal ever shows. 2500 gives "2K", and 1999999 becomes 1999 and then 1, giving "1M". There
	 * is no space before the suffix, unlike the unit formatters.
	 */
	public String setNumber(int number){
		int number1 = number;
		String t = "";

		if(number1>1000){
			number1 = number1/1000;
			t = "K";

			if(number1>1000){
				number1 = number1/1000;
				t = "M";

				if(number1>1000){
					number1 = number1/1000;
					t = "B";
				}
			}
		}

		DecimalFormat df1 = new DecimalFormat("0.#");
		return (df1.format(number1)+t);
	}

	/**
	 * Same steps as setNumber but on a double, so one decimal survives, and " Pts" is appended:
	 * 1234567 becomes 1234.567 and then 1.234567, giving "1.2M Pts".
	 */
	public String setPoints(double number){
		double number1 = number;
		String t = "";

		if(number1>1000){
			number1 = number1/1000;
			t = "K";

			if(number1>1000){
				number1 = number1/1000;
				t = "M";

				if(number1>1000){
					number1 = number1/1000;
					t = "B";
				}
			}
		}

		DecimalFormat df1 = new DecimalFormat("0.#");
		return (df1.format(number1)+t+" Pts");
	}
}
