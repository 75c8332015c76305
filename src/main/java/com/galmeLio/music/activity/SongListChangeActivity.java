/*
 * Lets the user create a new song list or edit an existing one's name and description; the "key"
 * extra picks the mode, "new" or "editSongList", and both fillFields and submit read it. onCreate
 * builds a SongRepository, then initState binds the views, attaches the two button listeners and,
 * in edit mode, prefills the fields and keeps the incoming values as originals. The carry-out
 * button validates the name and dispatches by mode. An edit that changes something returns the new
 * name with RESULT_OK.
 */
package com.galmeLio.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galmeLio.music.R;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.SongRepository;
import com.galmeLio.music.util.ToastUtil;

public class SongListChangeActivity extends AppCompatActivity implements View.OnClickListener {

    private Intent intent;
    private String action;
    private String name;
    private String description;
    /**
     * Set only in edit mode. updateSongList uses it as the lookup name, since the name field
     * itself may change.
     */
    private String originalName;
    private String originalDescription;

    private Toolbar toolbar;
    private FontTextView titleText;
    private EditText nameEdit;
    private EditText descriptionEdit;
    private LinearLayout carryOutButton;
    private LinearLayout cancelButton;
    private SongRepository songRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list_change);
        intent = getIntent();
        action = intent.getStringExtra("key");
        songRepository = new SongRepository(this);
        initState();
    }

    private void initState(){
        // Order matters: views must be found before listeners attach and before fillFields writes
        // text into them.
        initViews();
        setListeners();
        fillFields();
    }

    private void initViews(){
        toolbar = (Toolbar)findViewById(R.id.song_list_change_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        titleText = (FontTextView)findViewById(R.id.title_text_content);
        nameEdit = (EditText)findViewById(R.id.editText_song_list_name);
        descriptionEdit = (EditText)findViewById(R.id.editText_description);
        carryOutButton = (LinearLayout)findViewById(R.id.carry_out_button);
        cancelButton = (LinearLayout)findViewById(R.id.cancel_button);
    }

    private void setListeners(){
        carryOutButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_button:
                finish();
                break;
            case R.id.carry_out_button:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit(){
        name = nameEdit.getText().toString();
        description = descriptionEdit.getText().toString();
        // getText().toString() does not return null, so in practice this rejects only an empty
        // field; a name of spaces still passes.
        if(name == null || name.equals("")){
            ToastUtil.showMessage(this,"Empty song list name");
            return;
        }
        // Any mode other than the two known strings makes the carry-out button do nothing, and the
        // form stays open.
        switch(action){
            case "new":
                createSongList();
                break;
            case "editSongList":
                updateSongList();
                break;
            default:
                break;
        }
    }

    private void updateSongList(){
        // If both fields match the originals, the screen closes without setResult, so the caller
        // does not get RESULT_OK. Example: renaming "Road" to "Drive" with the same description
        // updates the row found by "Road" and returns "Drive".
        if(!name.equals(originalName) || !description.equals(originalDescription)){
            songRepository.updateSongList(originalName,name,description);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("songListName",name);
            this.setResult(RESULT_OK,returnIntent);
            finish();
        }else{
            finish();
        }
    }

    private void createSongList(){
        String status = songRepository.createSongList(name,description);
        ToastUtil.showMessage(this,status);
        // The repository's status text is always shown. Only the exact "created successfully"
        // closes the form; any other message leaves it open so the user can correct the input.
        if(status.equals("created successfully")){
            finish();
        }
    }

    private void fillFields(){
        if(action.equals("editSongList")){
            originalName = intent.getStringExtra("songListName");
            originalDescription = intent.getStringExtra("description");
            nameEdit.setText(originalName);
            descriptionEdit.setText(originalDescription);
            titleText.setText("Edit song list");
        }else{
            titleText.setText("New song list");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch (menuItem.getItemId()){
            // The Up arrow behaves like the cancel button and discards the input.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
