/*
 * Shows a list of strings passed in a StringListHolder under the "contact" extra, titled with its
 * title, and returns the one the user taps. A tap shows the string as a toast, then finishes with
 * RESULT_OK and the string under "emailAddress". With no extra the activity finishes at once and
 * sets no result.
 */
package com.melletix.k9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.datainfosys.datamail.R;
import com.melletix.k9.helper.StringListHolder;

public class EmailAddressList extends K9ListActivity implements AdapterView.OnItemClickListener{
	public ListView listView;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.email_address_list);

        listView = (ListView)findViewById(android.R.id.list);

        Intent intent = getIntent();
        StringListHolder input = (StringListHolder) intent.getSerializableExtra("contact");

        // Finishing here without calling setResult leaves the caller with RESULT_CANCELED.
        if(input==null) {finish();return;}
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.email_address_list_item,input.items);
        listView.setOnItemClickListener(this);
        listView.setAdapter(arrayAdapter);

        setTitle(input.title);
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String emailAddress = (String) parent.getItemAtPosition(position);
		
	
		Toast.makeText(this, emailAddress, Toast.LENGTH_LONG).show();
	
		Intent i =new Intent();
		i.putExtra("emailAddress", emailAddress);

		setResult(RESULT_OK, i);
		finish();
	}
}
