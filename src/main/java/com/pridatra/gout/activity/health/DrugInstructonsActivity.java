/*
 * Shows the full instructions for a Drug received as the serializable "drug_obj" extra, which
 * DrugInfoActivity sends. onCreate binds the header texts and a row view plus text view for each
 * field. It then fills the header and makes a row visible only when its field is not exactly "".
 * If the extra is missing, the views are bound but left as the layout defines them.
 */
package com.pridatra.gout.activity.health;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridatra.gout.R;
import com.pridatra.gout.activity.BaseActivity;
import com.pridatra.gout.view.TitleLayout;

import app.gout.model.Drug;

public class DrugInstructonsActivity extends BaseActivity {
    public Drug drug;
    /**
     * productNameText and companyNameText are bound to drug_first_title and drug_second_title. The
     * code puts the company name in genericNameText, and the labelled generic name in
     * companyNameText.
     */
    public TextView nameText, specText, genericNameText, productNameText, companyNameText;
    /**
     * Each row view pairs with the text view of the same prefix declared below. The row is the
     * container made visible, and the text view holds the value.
     */
    public View componentRow, indicationRow, formRow,
            dosageRow, adverseReactionsRow, contraindicationsRow, precautionsRow,
            interactionsRow, descriptionRow, storageRow, periodRow, approveCodeRow,
            otcRow, companyRow, categoryRow;
    public TextView componentText, indicationText, formText,
            dosageText, adverseReactionsText, contraindicationsText, precautionsText,
            interactionsText, descriptionText, storageText, periodText, approveCodeText,
            otcText, companyText, categoryText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_inst);

        drug = (Drug) getIntent().getSerializableExtra("drug_obj");
        TitleLayout title = (TitleLayout) findViewById(R.id.drug_title);
        setupTitleLayout(title);

        nameText = (TextView) findViewById(R.id.drug_inst_name);
        specText = (TextView) findViewById(R.id.drug_inst_spec);
        genericNameText = (TextView) findViewById(R.id.drug_inst_generic_name);
        productNameText = (TextView) findViewById(R.id.drug_first_title);
        companyNameText = (TextView) findViewById(R.id.drug_second_title);

        componentRow = findViewById(R.id.drug_component);
        componentText = (TextView) findViewById(R.id.drug_component_text);
        indicationRow = findViewById(R.id.drug_indication);
        indicationText = (TextView) findViewById(R.id.drug_indication_text);
        formRow = findViewById(R.id.drug_form);
        formText = (TextView) findViewById(R.id.drug_form_text);
        dosageRow = findViewById(R.id.drug_dosage);
        dosageText = (TextView) findViewById(R.id.drug_dosage_text);
        adverseReactionsRow = findViewById(R.id.drug_adverse_reactions);
        adverseReactionsText = (TextView) findViewById(R.id.drug_adverse_reactions_text);
        contraindicationsRow = findViewById(R.id.drug_contraindications);
        contraindicationsText = (TextView) findViewById(R.id.drug_contraindications_text);
        precautionsRow = findViewById(R.id.drug_precautions);
        precautionsText = (TextView) findViewById(R.id.drug_precautions_text);
        interactionsRow = findViewById(R.id.drug_interactions);
        interactionsText = (TextView) findViewById(R.id.drug_interactions_text);
        descriptionRow = findViewById(R.id.drug_description_book);
        descriptionText = (TextView) findViewById(R.id.drug_description_text);
        storageRow = findViewById(R.id.drug_storage);
        storageText = (TextView) findViewById(R.id.drug_storage_text);
        periodRow = findViewById(R.id.drug_period);
        periodText = (TextView) findViewById(R.id.drug_period_text);
        approveCodeRow = findViewById(R.id.drug_approve_code);
        approveCodeText = (TextView) findViewById(R.id.drug_approve_code_text);
        otcRow = findViewById(R.id.drug_otc);
        otcText = (TextView) findViewById(R.id.drug_otc_text);
        companyRow = findViewById(R.id.drug_company);
        companyText = (TextView) findViewById(R.id.drug_company_text);
        categoryRow = findViewById(R.id.drug_category);
        categoryText = (TextView) findViewById(R.id.drug_category_text);

        // Without a drug, every view keeps its layout state, including rows and header texts.
        if (drug == null) return;

        nameText.setText(drug.cnName);
        // The labels are written here in Chinese: specification, product name and generic name,
        // each followed by a full-width colon.
        specText.setText("规格：" + drug.form);
        genericNameText.setText(drug.companyName);
        productNameText.setText("商品名：" + drug.cnName);
        companyNameText.setText("通用名：" + drug.commonName);

        // This code only ever sets rows to VISIBLE, so a row whose field is "" keeps the
        // visibility set in the layout. Fields parsed in DrugInfoActivity fall back to "", so
        // missing keys skip their rows.
        if (!"".equals(drug.component)) {
            componentRow.setVisibility(View.VISIBLE);
            componentText.setText(drug.component);
        }
        if (!"".equals(drug.indication)) {
            indicationRow.setVisibility(View.VISIBLE);
            indicationText.setText(drug.indication);
        }
        if (!"".equals(drug.form)) {
            formRow.setVisibility(View.VISIBLE);
            formText.setText(drug.form);
        }
        if (!"".equals(drug.dosage)) {
            dosageRow.setVisibility(View.VISIBLE);
            dosageText.setText(drug.dosage);
        }
        if (!"".equals(drug.adverseReactions)) {
            adverseReactionsRow.setVisibility(View.VISIBLE);
            adverseReactionsText.setText(drug.adverseReactions);
        }
        if (!"".equals(drug.contraindications)) {
            contraindicationsRow.setVisibility(View.VISIBLE);
            contraindicationsText.setText(drug.contraindications);
        }
        if (!"".equals(drug.precautions)) {
            precautionsRow.setVisibility(View.VISIBLE);
            precautionsText.setText(drug.precautions);
        }
        if (!"".equals(drug.drugInteractions)) {
            interactionsRow.setVisibility(View.VISIBLE);
            interactionsText.setText(drug.drugInteractions);
        }
        if (!"".equals(drug.description)) {
            descriptionRow.setVisibility(View.VISIBLE);
            descriptionText.setText(drug.description);
        }
        if (!"".equals(drug.storage)) {
            storageRow.setVisibility(View.VISIBLE);
            storageText.setText(drug.storage);
        }
        if (!"".equals(drug.period)) {
            periodRow.setVisibility(View.VISIBLE);
            periodText.setText(drug.period);
        }
        if (!"".equals(drug.approveCode)) {
            approveCodeRow.setVisibility(View.VISIBLE);
            approveCodeText.setText(drug.approveCode);
        }
        if (!"".equals(drug.otc)) {
            otcRow.setVisibility(View.VISIBLE);
            otcText.setText(drug.otc);
        }
        // The company name appears twice: in the header text above and in this row.
        if (!"".equals(drug.companyName)) {
            companyRow.setVisibility(View.VISIBLE);
            companyText.setText(drug.companyName);
        }
        if (!"".equals(drug.cateName)) {
            categoryRow.setVisibility(View.VISIBLE);
            categoryText.setText(drug.cateName);
        }
    }
}
