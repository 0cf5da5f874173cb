/*
 * Runs a pairs-matching memory game over images from the assets folder image/placas. onCreate
 * starts InformacoesPlacasTask, and its onTaskComplete callback stores the descriptions, builds
 * the first board with newGame and installs the grid's click listener. newGame deals 20 cards, two
 * per image, shows them face up for four seconds and then turns them down. Each tap either opens a
 * first card, matches a second one by name and shows its image and description in a dialog, or
 * flips both back after a second. One handler runs all these delayed steps and is cleared on a new
 * game and on destroy.
 */
package br.gov.sp.detran.simulado.activity;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.adapter.CustomGridViewMenuAdapter;
import br.gov.sp.detran.simulado.model.GameItem;
import br.gov.sp.detran.simulado.model.InformacaoPlaca;
import br.gov.sp.detran.simulado.task.InformacoesPlacaInterfaceTask;
import br.gov.sp.detran.simulado.task.InformacoesPlacasTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameActivity extends AppCompatActivity implements InformacoesPlacaInterfaceTask {

    private GridView gridView;
    private ImageView imageViewClick;
    private CustomGridViewMenuAdapter customGridAdapter;
    /**
     * Cards in grid order. Each image appears as two GameItems with the same nome and different
     * ids, and that is how a pair is recognised.
     */
    private ArrayList<GameItem> gridArray;
    /**
     * Runs every delayed step on the main thread: the initial face-down flip, mismatch flip-backs
     * and the final dialog.
     */
    private Handler handler;
    /**
     * Holds only the last posted task; cancelling goes through handler.removeCallbacksAndMessages
     * instead.
     */
    private Runnable runnable;
    /**
     * Number of matched pairs. When paresEncontrados * 2 equals the card count the game is complete.
     * The OK button then pushes the count one past that, so the final dialog is scheduled only
     * once.
     */
    private int paresEncontrados = 0;
    /**
     * Filled by onTaskComplete. newGame reads it through getDescricaoPlaca, so no board can be
     * built before it is set.
     */
    private List<InformacaoPlaca> listInformacoesPlaca;
    /**
     * The dialog types that gerarAlertDialog tells apart.
     */
    private final int ALERT_PLACA = 0;
    private final int ALERT_RESULT_FINAL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        getSupportActionBar().setSubtitle("Simulado");
        gridView = findViewById(R.id.gridView1);
        // Four columns lay the 20 cards out in five rows.
        gridView.setNumColumns(4);
        handler = new Handler();
        new InformacoesPlacasTask(this).execute();
    }

    private void setOnItemClicListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final GameItem item;
                int cartasAbertas = 0;

                // Once every pair is found, taps do nothing.
                if ((paresEncontrados * 2) < gridArray.size()) {
                    // The tapped cell's image view, used further down for the preview animation.
                    imageViewClick = view.findViewById(R.id.item_imagem);

                    for (int i = 0; i < gridArray.size(); i++) {
                        // Clears, on every card, the animarInicio flag that newGame's face-down
                        // step set.
                        gridArray.get(i).setAnimarInicio(false);
                        // cartasAbertas counts cards that are face up but not yet matched. 0 means this
                        // tap is the first card of a turn, 1 means it is the second, and 2 means a
                        // mismatched pair is waiting to flip back.
                        if (gridArray.get(i).isSelecionada() && !gridArray.get(i).isCorreta()) {
                            cartasAbertas++;
                        }
                    }

                    item = (GameItem) parent.getAdapter().getItem(position);

                    // This is the second card of a turn, so it is compared with the card already
                    // open. A card that is already matched is ignored.
                    if (cartasAbertas == 1 && !item.isCorreta()) {
                        for (int i = 0; i < gridArray.size(); i++) {
                            if (gridArray.get(i).isSelecionada() && !gridArray.get(i).isCorreta()) {
                                // Cards with ids 3 and 4 dealt from the same file match. Tapping
                                // the open card itself again gives the same id, so it takes the
                                // else branch and flips back.
                                if ((item.getId() != gridArray.get(i).getId()) && gridArray.get(i).getNome().equalsIgnoreCase(item.getNome())) {
                                    item.setSelecionada(true);
                                    item.setCorreta(true);
                                    gridArray.get(i).setSelecionada(true);
                                    gridArray.get(i).setCorreta(true);
                                    // The game-over checks compare this count with
                                    // gridArray.size().
                                    paresEncontrados++;
                                    gerarAlertDialog(ALERT_PLACA, "", gridArray.get(i).getBitmapPlaca(), gridArray.get(i).getDescricao(), GameActivity.this).show();
                                    break;
                                } else {
                                    // Shows the second card face up for one second before both
                                    // turn back. Meanwhile other taps see cartasAbertas == 2 and
                                    // change nothing.
                                    item.setSelecionada(true);
                                    customGridAdapter.notifyDataSetChanged();
                                    // The loop index is copied into a final local so that the
                                    // delayed runnable can use it.
                                    final int indiceOutraCarta = i;
                                    runnable = new Runnable() {
                                        public void run() {
                                            item.setSelecionada(false);
                                            item.setCorreta(false);
                                            gridArray.get(indiceOutraCarta).setSelecionada(false);
                                            gridArray.get(indiceOutraCarta).setCorreta(false);
                                            customGridAdapter.notifyDataSetChanged();
                                        }
                                    };
                                    handler.postDelayed(runnable, 1000);
                                    break;
                                }
                            }

                        }
                    } else if (cartasAbertas == 0 && (item != null)) {
                        // A first card opens only if it isn't already face up or matched.
                        if (!item.isSelecionada() && !item.isCorreta()) {
                            item.setSelecionada(true);
                        }

                    }
                    customGridAdapter.notifyDataSetChanged();

                    // Shows the tapped card's image in its cell with the push_up_in animation.
                    // This is skipped while a mismatched pair waits to flip back.
                    if (cartasAbertas < 2) {
                        imageViewClick.setImageBitmap(gridArray.get(position).getBitmapPlaca());

                        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(GameActivity.this, R.animator.push_up_in);
                        set.setTarget(imageViewClick);
                        set.start();
                    }
                }
            }
        });
    }

    private void newGame() {
        // A preview or flip-back still pending belongs to the previous game's cards.
        handler.removeCallbacksAndMessages(null);
        gridArray = new ArrayList<>();
        // Stays empty if listing the folder fails.
        String[] imagesArray = {};
        try {
            imagesArray = this.getAssets().list("image/placas");
        } catch (IOException ioe) {
            Log.d("IOException", ioe.getMessage());
        }
        // Arrays.asList is backed by the array, so shuffling the list reorders imagesArray itself.
        Collections.shuffle(Arrays.asList(imagesArray), new Random());
        // Takes the shuffled names at indices 1 through 10, so the folder must hold at least 11
        // files. Each index yields two cards, 20 in all.
        for (int i = 1; i < 11; i++) {
            // Both branches give consecutive ids: i = 1 gives ids 1 and 2, then i = 2 starts at
            // size 2 + 1 = 3, so ids run from 1 to 20.
            if (i == 1) {
                GameItem gameItem = new GameItem();
                gameItem.setId(i);
                gameItem.setNome(imagesArray[i]);
                gameItem.setBitmapPlaca(getBitmapFromAsset("image/placas/" + imagesArray[i]));
                gameItem.setBitmapDefault(getBitmapFromAsset("image/indicacao/icone_jogo_memoria.png"));
                gameItem.setDescricao(getDescricaoPlaca(imagesArray[i]));
                gridArray.add(gameItem);
                gameItem = new GameItem();
                gameItem.setId(i + 1);
                gameItem.setNome(imagesArray[i]);
                gameItem.setBitmapPlaca(getBitmapFromAsset("image/placas/" + imagesArray[i]));
                gameItem.setBitmapDefault(getBitmapFromAsset("image/indicacao/icone_jogo_memoria.png"));
                gameItem.setDescricao(getDescricaoPlaca(imagesArray[i]));
                gridArray.add(gameItem);
            } else {
                GameItem gameItem = new GameItem();
                gameItem.setId(gridArray.size() + 1);
                gameItem.setNome(imagesArray[i]);
                gameItem.setBitmapPlaca(getBitmapFromAsset("image/placas/" + imagesArray[i]));
                gameItem.setBitmapDefault(getBitmapFromAsset("image/indicacao/icone_jogo_memoria.png"));
                gameItem.setDescricao(getDescricaoPlaca(imagesArray[i]));
                gridArray.add(gameItem);
                gameItem = new GameItem();
                gameItem.setId(gridArray.size() + 1);
                gameItem.setNome(imagesArray[i]);
                gameItem.setBitmapPlaca(getBitmapFromAsset("image/placas/" + imagesArray[i]));
                gameItem.setBitmapDefault(getBitmapFromAsset("image/indicacao/icone_jogo_memoria.png"));
                gameItem.setDescricao(getDescricaoPlaca(imagesArray[i]));
                gridArray.add(gameItem);
            }
        }
        // The second shuffle spreads each pair across the grid.
        Collections.shuffle(gridArray);
        customGridAdapter = new CustomGridViewMenuAdapter(this, R.layout.menu_row_grid, gridArray);
        gridView.setAdapter(customGridAdapter);
        // Every card starts face up so that the player can memorise the layout.
        for (int i = 0; i < gridArray.size(); i++) {
            gridArray.get(i).setSelecionada(true);
            customGridAdapter.notifyDataSetChanged();
        }
        // After four seconds every card turns face down and gets animarInicio set.
        runnable = new Runnable() {
            public void run() {
                for (int i = 0; i < gridArray.size(); i++) {
                    gridArray.get(i).setSelecionada(false);
                    gridArray.get(i).setAnimarInicio(true);
                    customGridAdapter.notifyDataSetChanged();
                }
            }
        };
        handler.postDelayed(runnable, 4000);
    }

    /**
     * Shows the congratulation dialog 800 ms after the OK that completes the game.
     */
    private void gerarResultadoFinal() {
        runnable = new Runnable() {
            public void run() {
                AlertDialog.Builder builder = gerarAlertDialog(ALERT_RESULT_FINAL, "Parabéns", null, "Você completou o teste.\nContinue praticando.", GameActivity.this);
                builder.show();
            }
        };
        handler.postDelayed(runnable, 800);
    }

    /**
     * A failure to open the asset is only logged, and the stream is decoded as it was returned.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = GameActivity.this.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException ioe) {
            Log.d("IOException", ioe.getMessage());
        }
        return BitmapFactory.decodeStream(istr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, pending flip-backs or dialogs would run against a finished activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.newGame:
                // Without the signs' descriptions from the task there is no game to build yet.
                if (listInformacoesPlaca == null) {
                    return true;
                }
                // Reset before newGame so that the new board starts with no pairs found.
                paresEncontrados = 0;
                newGame();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTaskComplete(List<InformacaoPlaca> list) {
        // A null list leaves the screen without a board. The click listener is installed only
        // here, once for each successful load.
        if (list != null) {
            listInformacoesPlaca = list;
            newGame();
            setOnItemClicListener();
        }
    }

    /**
     * Matches an image file name against each entry's nome plus ".gif", ignoring case, so a file
     * "A.GIF" matches nome "a". Returns null when nothing matches.
     */
    private String getDescricaoPlaca(String name) {
        for (int i = 0; i < listInformacoesPlaca.size(); i++) {
            if (name.equalsIgnoreCase(listInformacoesPlaca.get(i).getNome() + ".gif")) {
                return listInformacoesPlaca.get(i).getDefinicao();
            }
        }
        return null;
    }

    /**
     * Builds, without showing, a dialog from the layout alert_game. ALERT_PLACA fills in the image
     * and text, and ALERT_RESULT_FINAL hides the image and adds a title. Both dialogs cannot be
     * cancelled, so OK is the only way to close them, and callers call show() on the returned
     * builder.
     */
    public AlertDialog.Builder gerarAlertDialog(int type, String titulo, Bitmap image, String mensagem, Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = GameActivity.this.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_game, findViewById(R.id.llAlert));
        ImageView imageView = view.findViewById(R.id.imgPlaca);
        TextView txtView = view.findViewById(R.id.txtPlaca);
        if (type == ALERT_PLACA) {
            imageView.setImageBitmap(image);
            txtView.setText(mensagem);
            alert.setView(view)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // With 20 cards, the tenth match sets the count to 10. Since 10 * 2 ==
                            // 20, this OK moves the count to 11 and schedules the final dialog.
                            if ((paresEncontrados * 2) == gridArray.size()) {
                                paresEncontrados++;
                                gerarResultadoFinal();
                            }
                        }
                    });
        } else if (type == ALERT_RESULT_FINAL) {
            imageView.setVisibility(View.GONE);
            txtView.setText(mensagem);
            alert.setView(view)
                    .setTitle(titulo)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // By now the count is already past the total, so this OK normally just
                            // closes the dialog.
                            if ((paresEncontrados * 2) == gridArray.size()) {
                                paresEncontrados++;
                                gerarResultadoFinal();
                            }
                        }
                    });
        }
        alert.create();
        return alert;
    }
}
