/*
 * Runs the second step of a multi-step smell-hazard report. It reads a SmellHazard from the
 * fragment arguments, fills the form from it, and writes the form back into the same object before
 * moving to step one or step three. The report's location comes either from a typed city, street
 * and house number, with city and street lists fetched through Retrofit and the CitySmell
 * interface, or from the device position via the fused location provider, stored as latitude and
 * longitude strings. All state shared between screens lives in smellHazard, so restoring the form
 * must happen after every listener is attached. On the send path, validation must run before the
 * object is filled.
 */
package daltara.max.appollution.modules.smellHazard

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import daltara.max.appollution.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The form's lasting state is the smellHazard object. onCreateView binds the views, and the fill,
 * validate and navigation methods read from them and write back into that object.
 */
class StepTwoFragment : Fragment() {

    private var btnBack: Button? = null
    private var btnPass: Button? = null
    private var btnStepOne: Button? = null
    /**
     * Left public and handed to BeggingSmellDateClickListener through the fragment. Its visible
     * text holds the chosen beginning of the smell: it is written from smellHazard.beginningSmell
     * on restore and read back in fillSmellHazardObject.
     */
    var btnBeggingSmell: Button? = null
    private lateinit var smellHazard: SmellHazard
    lateinit var tvAddress: AutoCompleteTextView
    private lateinit var tvHouseNumber: EditText
    private lateinit var tvFloorSmell: EditText
    private lateinit var tvHealthImpactDetails: EditText
    private lateinit var tvHealthImpact: TextView
    private lateinit var tvCharacterSmellDetails: EditText
    lateinit var tvCity: AutoCompleteTextView
    private lateinit var cbNotRelevant: CheckBox
    private lateinit var cbHealthImpact: CheckBox
    private lateinit var rbFillAddress: RadioButton
    private lateinit var rbMyLocation: RadioButton
    private lateinit var rgLocation: RadioGroup
    private var clickNotRelevant: Boolean? = false
    /**
     * Becomes true when a line break is inserted at 40 characters and false again only when the
     * text drops below 40, so each crossing of the limit adds one break.
     */
    private var isLimitReached = false
    /**
     * Holds the result of the last checkValidation run. The send button reads it immediately after
     * that call.
     */
    private var validate = true
    lateinit var citySmell: CitySmell
    /**
     * Searched by exact city name in the city click handler and in fillSmellHazardObject. While it
     * is null, no city code can be resolved from the typed text.
     */
    var citySmellResponse: List<CityList>? = null
    /**
     * Searched by exact street name in fillSmellHazardObject. While it is null, the stored street
     * code and name are left unchanged.
     */
    var streetSmellResponse: List<StreetList>? = null
    private var test: MultiSpinner.MultiSpinnerListener? = null
    companion object {
        val TAG: String = StepTwoFragment::class.java.simpleName

        fun newInstance(): StepTwoFragment {
            return StepTwoFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.step_two_fragment, container, false)
        // requireArguments throws if no arguments were set, and the cast throws if the
        // "SmellHazard" entry is missing or of another type, so callers must always pass the
        // object.
        smellHazard = requireArguments().getSerializable("SmellHazard") as SmellHazard


        rgLocation = rootView.findViewById(R.id.rg_location)
        rbMyLocation = rootView.findViewById(R.id.rb_my_location)
        rbFillAddress = rootView.findViewById(R.id.rb_fill_address)
        tvAddress = rootView.findViewById(R.id.address_smell)
        // Only builds the client and launches a coroutine, so it returns before the city list has
        // arrived.
        getDataFromApi()
        tvHouseNumber = rootView.findViewById(R.id.house_number_smell)
        tvFloorSmell = rootView.findViewById(R.id.tv_floor_smell)
        cbNotRelevant = rootView.findViewById(R.id.cb_not_relevant)
        // Fires on user taps and also on the rgLocation.check calls in fillExistSmellHazardObject.
        // That is why restoring a saved report can start a location fetch.
        rgLocation.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: RadioGroup?, id: Int) {
                // The chosen button is matched against the two options by label text, not by id.
                val rb = rootView.findViewById(id) as RadioButton
                if (rbMyLocation.text == rb.text) {
                    rbFillAddress.error = null
                    rbMyLocation.error = null
                    // Must be assigned before getLastLocation runs, because that method uses the
                    // lateinit client without initialising it.
                    fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity!!)
                    // Order is permission first, then an enabled provider, then the fetch. When
                    // permission is missing, this pass only asks for it and fetches nothing.
                    if (CheckPermission()) {
                        if (isLocationEnabled()) {
                            getLastLocation()
                        } else {
                            rbMyLocation.error = getString(R.string.sh_error_rb_my_location)
                        }
                    } else {
                        RequestPermission()
                    }
                }
                // Any choice other than typing an address hides the city, street and house fields.
                if (rbFillAddress.text == rb.text) {
                    tvAddress.visibility = View.VISIBLE
                    tvCity.visibility = View.VISIBLE
                    tvHouseNumber.visibility = View.VISIBLE
                    rbFillAddress.error = null
                    rbMyLocation.error = null
                } else {
                    tvAddress.visibility = View.GONE
                    tvCity.visibility = View.GONE
                    tvHouseNumber.visibility = View.GONE
                }
            }
        })
        //City
        tvAddress = rootView.findViewById(R.id.address_smell)
        tvCity = rootView.findViewById(R.id.city_smell)
        tvCity.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Uses an exact name match, and the last matching entry wins. If nothing matches,
                // cityCode keeps its previous value and streets are loaded for that code.
                for (cit in citySmellResponse!!) {
                    if (cit.name == tvCity.text.toString()) smellHazard.cityCode = cit.ID.toString()
                }
                // The street and house number belong to the previously chosen city, so they are
                // cleared before the new street list is loaded.
                tvAddress.setText("")
                tvHouseNumber.setText("")
                smellHazard.cityCode?.let { getStreetListFromApi(it) }
            }
        }

        //spinnerSmellCharacter
        val characterOfSmellSpinner: Spinner = rootView.findViewById(R.id.character_smell_spinner)
        val characterSmellSpinnerAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.character_of_smell_sort, android.R.layout.simple_spinner_item)
        characterSmellSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Set Adapter on Spinner
        requireActivity().runOnUiThread(CharacterOfSmellAdapterSetter(characterOfSmellSpinner, characterSmellSpinnerAdapter))
        characterOfSmellSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {


            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The free-text details field is shown only when the selected label equals the
                // "other" string resource.
                if (characterOfSmellSpinner.selectedItem.toString() == getString(R.string.sh_multi_spinner_other)) {
                    tvCharacterSmellDetails.visibility = View.VISIBLE
                } else tvCharacterSmellDetails.visibility = View.GONE
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
        tvCharacterSmellDetails = rootView.findViewById(R.id.character_smell_details)
        tvHealthImpactDetails = rootView.findViewById(R.id.health_impact_details)
        cbHealthImpact = rootView.findViewById(R.id.cb_have_health_impacts)
        tvHealthImpact = rootView.findViewById(R.id.tv_health_impact)
//spinnerStrengthSmell
        val strengthOfSmellSpinner: Spinner = rootView.findViewById(R.id.strength_of_smell_spinner)
        val strengthOfSmellSpinnerAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.strength_of_smell, android.R.layout.simple_spinner_item)
        strengthOfSmellSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Set Adapter on Spinner
        requireActivity().runOnUiThread(StrengthOfSmellAdapterSetter(strengthOfSmellSpinner, strengthOfSmellSpinnerAdapter))
//spinnerHealthImpact
        val healthImpactSpinner: Spinner = rootView.findViewById(R.id.health_impact_spinner)
        val healthImpactSpinnerAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.health_impact, android.R.layout.simple_spinner_item)
        healthImpactSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
//cbHealthImpacts

        cbHealthImpact.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if (p1) {
                    tvHealthImpact.visibility = View.VISIBLE
                    healthImpactSpinner.visibility = View.VISIBLE
                } else {
                    tvHealthImpact.visibility = View.GONE
                    healthImpactSpinner.visibility = View.GONE
                    tvHealthImpactDetails.visibility = View.GONE
                }
            }
        })
        // Set Adapter on Spinner
        requireActivity().runOnUiThread(HealthImpactAdapterSetter(healthImpactSpinner, healthImpactSpinnerAdapter))
        healthImpactSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {


            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (healthImpactSpinner.selectedItem.toString() == getString(R.string.sh_multi_spinner_other)) {
                    tvHealthImpactDetails.visibility = View.VISIBLE
                } else tvHealthImpactDetails.visibility = View.GONE
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
        //Begging Smell
        btnBeggingSmell = rootView.findViewById(R.id.beggingSmell)
        btnBeggingSmell?.setOnClickListener(BeggingSmellDateClickListener(this))
        tvCharacterSmellDetails.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Example: typing the 40th character appends "\n", making the length 41. The nested
            // callback at 41 matches neither branch, so only one break is added. Deleting back to
            // 39 clears the flag, so reaching 40 again adds another break.
            override fun afterTextChanged(s: Editable?) {
                // Break the line once the details text reaches 40 characters
                if (tvCharacterSmellDetails.text.length == 40 && !isLimitReached) {
                    tvCharacterSmellDetails.append("\n")
                    isLimitReached = true
                } else if (tvCharacterSmellDetails.text.length < 40) {
                    if (isLimitReached) isLimitReached = false
                }
            }
        })

        //Check if hazard smell is exist
        fillExistSmellHazardObject(strengthOfSmellSpinner, characterOfSmellSpinner, healthImpactSpinner)


        //Button Back
        btnBack = rootView.findViewById(R.id.btn_back)
        btnBack?.setOnClickListener {
            // Saves without validating, so partial input survives going back to step one.
            fillSmellHazardObject(strengthOfSmellSpinner, characterOfSmellSpinner, healthImpactSpinner)
            moveToStepOne(smellHazard)
        }
        //Button one
        btnStepOne = rootView.findViewById(R.id.buttonStepOne)
        btnStepOne?.setOnClickListener {
            fillSmellHazardObject(strengthOfSmellSpinner, characterOfSmellSpinner, healthImpactSpinner)
            moveToStepOne(smellHazard)
        }
        //Button pass
        btnPass = rootView.findViewById(R.id.btn_send)
        btnPass?.setOnClickListener {
            // The send button moves on only when every check passes. Otherwise the field errors
            // stay set and a toast is shown.
            checkValidation(strengthOfSmellSpinner, characterOfSmellSpinner, healthImpactSpinner)
            if (validate) {
                fillSmellHazardObject(strengthOfSmellSpinner, characterOfSmellSpinner, healthImpactSpinner)
                moveToStepThree()
            } else {
                Toast.makeText(context, getString(R.string.error_fill_fields), Toast.LENGTH_SHORT).show()
            }
        }

        return rootView
    }

    /**
     * Restores the form from smellHazard. Each field is touched only when its stored value is
     * non-null, so untouched widgets keep their layout defaults.
     */
    private fun fillExistSmellHazardObject(strengthOfSmellSpinner: Spinner, characterOfSmellSpinner: Spinner, healthImpactSpinner: Spinner) {
        // A stored cityCode marks a report entered by address. Otherwise the device-location
        // option is selected, which fires the radio listener.
        if (smellHazard.cityCode != null) {
            rgLocation.check(R.id.rb_fill_address)
            tvCity.setText(smellHazard.cityName)
            tvAddress.setText(smellHazard.streetName)
            tvHouseNumber.setText(smellHazard.houseNumber)
        } else rgLocation.check(R.id.rb_my_location)

        // Strength is stored one lower than its spinner position, with position 0 as a
        // placeholder. Example: a stored 2 selects position 3, the reverse of the minus one in
        // fillSmellHazardObject.
        if (smellHazard.strengthOfSmell != null) strengthOfSmellSpinner.setSelection(smellHazard.strengthOfSmell!! + 1)
        // Character of smell is stored as the raw spinner position, with no offset, unlike
        // strength.
        if (smellHazard.characterSmell != null) characterOfSmellSpinner.setSelection(smellHazard.characterSmell!!)
        if (smellHazard.characterSmellDetails != null) tvCharacterSmellDetails.setText(smellHazard.characterSmellDetails)
        // The not-relevant checkbox is restored only when no floor text was saved, matching the
        // either-or rule enforced in checkValidation.
        if (smellHazard.floorSmell != null) tvFloorSmell.setText(smellHazard.floorSmell) else {
            if (smellHazard.clickNotRelevant != null) {
                if (smellHazard.clickNotRelevant!!) {
                    cbNotRelevant.isChecked = true
                }
            }
        }
        // When the value is false the health rows are hidden here. When it is null, nothing is
        // changed.
        if (smellHazard.haveHealthImpacts != null) {
            if (smellHazard.haveHealthImpacts!!) {
                cbHealthImpact.isChecked = true
                tvHealthImpact.visibility = View.VISIBLE
                healthImpactSpinner.visibility = View.VISIBLE
            } else {
                tvHealthImpact.visibility = View.GONE
                healthImpactSpinner.visibility = View.GONE
                tvHealthImpactDetails.visibility = View.GONE
            }
        }
        // Health impact is stored as the raw position. Position 0 is saved as null, so it is never
        // restored here.
        if (smellHazard.healthImpact != null) healthImpactSpinner.setSelection(smellHazard.healthImpact!!)
        if (smellHazard.healthImpactDetails != null) tvHealthImpactDetails.setText(smellHazard.healthImpactDetails)
        if (smellHazard.beginningSmell != null) btnBeggingSmell!!.text = smellHazard.beginningSmell
    }

    /**
     * Resets validate to true and then clears it on each failing rule. Every rule is checked, so
     * all faulty fields get their error marks in one pass rather than stopping at the first.
     */
    private fun checkValidation(strengthOfSmellSpinner: Spinner, characterOfSmellSpinner: Spinner, healthImpactSpinner: Spinner) {
        validate = true
        if (rgLocation.checkedRadioButtonId == -1) {
            rbFillAddress.error = getString(R.string.sh_error_rg_location_selected)
            rbMyLocation.error = getString(R.string.sh_error_rg_location_selected)
            validate = false
        } else {
            rbFillAddress.error = null
            rbMyLocation.error = null
            val selectedId: Int = rgLocation.checkedRadioButtonId

            // Looks up the checked button through the fragment's root view so its label can be
            // compared with the address option.
            val radioButton: RadioButton = view!!.findViewById(selectedId)


            if (radioButton.text.toString() == rbFillAddress.text.toString()) {
                if (tvCity.text.isEmpty()) {
                    validate = false
                    tvCity.error = getString(R.string.sh_error_fill_tv_city)
                }
                if (tvAddress.text.isEmpty()) {
                    validate = false
                    tvAddress.error = getString(R.string.sh_error_fill_tv_street)
                }
                if (tvHouseNumber.text.isEmpty()) {
                    validate = false
                    tvHouseNumber.error = getString(R.string.sh_error_fill_tv_house_number)
                }
            } else if (smellHazard.latitude == null || smellHazard.longitude == null) {
                validate = false
                rbMyLocation.error = getString(R.string.sh_error_rb_my_location)
            }
        }
        // Position 0 is the placeholder entry. The error is shown by turning the spinner's
        // selected text view red and replacing its text with the message.
        if (strengthOfSmellSpinner.selectedItem == null || strengthOfSmellSpinner.selectedItemPosition == 0) {
            validate = false
            val errorText = strengthOfSmellSpinner.selectedView as TextView
            errorText.setError("") // just to highlight that this is an error
            errorText.setTextColor(Color.RED) //just to highlight that this is an error
            errorText.text = getString(R.string.sh_error_select_strength_of_smell) //changes the selected item text to this

        }
        if (characterOfSmellSpinner.selectedItem == null || characterOfSmellSpinner.selectedItemPosition == 0) {
            val errorText = characterOfSmellSpinner.selectedView as TextView
            errorText.setError("") // just to highlight that this is an error
            errorText.setTextColor(Color.RED) //just to highlight that this is an error
            errorText.text = getString(R.string.sh_error_select_character_of_smell) //changes the selected item text to this
            validate = false

        }
        // Choosing "other" makes the details text mandatory. The health-impact check below follows
        // the same rule.
        if (characterOfSmellSpinner.selectedItem.toString() == getString(R.string.sh_multi_spinner_other)) {
            if (tvCharacterSmellDetails.text.isEmpty()) {
                tvCharacterSmellDetails.error = getString(R.string.sh_character_smell_details_text)
                validate = false
            }
        }
        if (healthImpactSpinner.selectedItem.toString() == getString(R.string.sh_multi_spinner_other)) {
            if (tvHealthImpactDetails.text.isEmpty()) {
                tvHealthImpactDetails.error = getString(R.string.sh_health_impact_details_text)
                validate = false
            }
        }
        // Exactly one of the checkbox or the floor text must be used. Example: checkbox ticked
        // with floor "3" fails, as does unticked with empty text, while ticked with empty text
        // passes.
        if (!(cbNotRelevant.isChecked) && tvFloorSmell.text.isEmpty() || cbNotRelevant.isChecked && tvFloorSmell.text.isNotEmpty()) {
            validate = false
            tvFloorSmell.error = getString(R.string.sh_error_floor_smell)
            cbNotRelevant.error = getString(R.string.sh_error_floor_smell)
        } else {
            tvFloorSmell.error = null
            cbNotRelevant.error = null
        }


    }

    /**
     * Copies the form into smellHazard. Several fields are written only when non-empty or matched,
     * so earlier values can survive when an input is cleared.
     */
    private fun fillSmellHazardObject(strengthOfSmellSpinner: Spinner, characterOfSmellSpinner: Spinner, healthImpactSpinner: Spinner) {

        // Example: spinner position 3 is stored as 2. Position 0, the placeholder, leaves the
        // stored strength unchanged.
        if (strengthOfSmellSpinner.selectedItem != null && strengthOfSmellSpinner.selectedItemPosition != 0) smellHazard.strengthOfSmell = strengthOfSmellSpinner.selectedItemPosition - 1
        // Address mode and location mode are kept exclusive: each branch clears the other mode's
        // data.
        if (rbFillAddress.isChecked) {
            // City code and name change only when the typed text exactly matches an entry of the
            // loaded list. Otherwise the earlier values remain.
            if (citySmellResponse != null) for (cit in citySmellResponse!!) {
                if (cit.name == tvCity.text.toString()) {
                    smellHazard.cityCode = cit.ID.toString()
                    smellHazard.cityName = cit.name.toString()
                }
            }
            if (streetSmellResponse != null) for (street in streetSmellResponse!!) {
                if (street.name == tvAddress.text.toString()) {
                    smellHazard.streetCode = street.ID.toString()
                    smellHazard.streetName = street.name.toString()
                }
            }
            smellHazard.houseNumber = tvHouseNumber.text.toString()
            // Coordinates from an earlier location fetch are dropped so the report carries only
            // the typed address.
            smellHazard.longitude = null
            smellHazard.latitude = null
        } else {
            // Location mode clears every address field but keeps whatever latitude and longitude
            // the fetch stored.
            smellHazard.cityCode = null
            smellHazard.cityName = null
            smellHazard.streetName = null
            smellHazard.streetCode = null
            smellHazard.houseNumber = null
        }


        if (characterOfSmellSpinner.selectedItem != null && characterOfSmellSpinner.selectedItemPosition != 0) smellHazard.characterSmell = characterOfSmellSpinner.selectedItemPosition
        // An empty details field does not overwrite a previously saved value.
        if (tvCharacterSmellDetails.text.isNotEmpty()) smellHazard.characterSmellDetails = tvCharacterSmellDetails.text.toString()
        // Floor text wins. When it is empty, the checkbox state is recorded and any old floor
        // value is cleared.
        if (tvFloorSmell.text.isNotEmpty()) smellHazard.floorSmell = tvFloorSmell.text.toString() else {
            smellHazard.clickNotRelevant = cbNotRelevant.isChecked
            smellHazard.floorSmell = null
        }
        smellHazard.haveHealthImpacts = cbHealthImpact.isChecked
        // Position 0 is saved as null. Any other position is saved as is, for example 2 is saved
        // as 2.
        if (healthImpactSpinner.selectedItem != null) smellHazard.healthImpact =
                if (healthImpactSpinner.selectedItemPosition == 0) null else healthImpactSpinner.selectedItemPosition
        if (tvHealthImpactDetails.text.isNotEmpty()) smellHazard.healthImpactDetails = tvHealthImpactDetails.text.toString()
        // Whatever non-empty text the button shows is saved as the beginning of the smell.
        if (btnBeggingSmell!!.text.isNotEmpty()) smellHazard.beginningSmell = btnBeggingSmell!!.text.toString()

    }

    /**
     * Sends the same smellHazard object forward under the "SmellHazard" key that the step
     * fragments read.
     */
    private fun moveToStepThree() {
        val args = Bundle()
        args.putSerializable("SmellHazard", (smellHazard))
        val fm: FragmentManager = (activity as FragmentActivity).supportFragmentManager
        // popBackStackImmediate with flag 0 pops every entry above the newest one named after this
        // class and keeps that entry. If no entry has that name, nothing is popped.
        if (fm.backStackEntryCount > 0) {
            fm.popBackStackImmediate(javaClass.name, 0)
        }
        val fragment: StepThreeFragment = StepThreeFragment.newInstance()
        fragment.arguments = args
        val ft = fm.beginTransaction()
        // Uses add rather than replace, so the new step is drawn over this fragment, and the
        // back-stack name lets later steps pop back to it.
        ft.add(R.id.content_frame, fragment)
        ft.addToBackStack(fragment.javaClass.name)
        ft.commit()
    }

    /**
     * The parameter shadows the field. Both call sites pass the field itself, so step one receives
     * the object just filled.
     */
    private fun moveToStepOne(smellHazard: SmellHazard) {

        val args = Bundle()
        args.putSerializable("SmellHazard", (smellHazard))
        val fm: FragmentManager = (activity as FragmentActivity).supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            fm.popBackStackImmediate(javaClass.name, 0)
        }
        val fragment: StepOneFragment = StepOneFragment.newInstance()
        fragment.arguments = args
        val ft = fm.beginTransaction()
        ft.add(R.id.content_frame, fragment)
        ft.addToBackStack(fragment.javaClass.name)
        ft.commit()
    }

    protected var locationListener: LocationListener? = null

    lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }

    protected var locationManager: LocationManager? = null
    val LOGIN_REQUEST_TIME_LIMIT = (20 * 1000).toLong()

    /**
     * Returns false only when both coarse and fine location are denied, so coarse permission alone
     * is enough.
     */
    fun CheckPermission(): Boolean {
        if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        return true
    }

    // Request Permission
    fun RequestPermission() {

        // The grant result is delivered to the activity's permission callback under request code
        // PERMISSION_ID, which is 1010.
        ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_ID)

    }

    val PERMISSION_ID = 1010

    /**
     * Location counts as enabled when either the GPS or the network provider is on.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager: LocationManager =
                activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER)
    }

    @SuppressLint("MissingPermission")
    fun getLastLocation() {
        if (CheckPermission()) {
            if (isLocationEnabled()) {
                if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationProviderClient.lastLocation.addOnCompleteListener {
                        var location: Location? = it.result
                        // No cached position is available, so a single fresh fix is requested
                        // instead.
                        if (location == null) {
                            NewLocationData()
                        } else {
                            Log.d("Debug:", "Your Location:" + location.longitude)
                            smellHazard.latitude = location.latitude.toString()
                            smellHazard.longitude = location.longitude.toString()

                        }
                    }
                } else {
                    return
                }
            } else {
                Toast.makeText(context!!, "Please Turn on Your device Location", Toast.LENGTH_SHORT).show()
            }
        } else {

            RequestPermission()
        }
    }

    lateinit var locationRequest: LocationRequest
    /**
     * Receives the fresh fix requested by NewLocationData and stores it in the same smellHazard
     * fields that the cached-location path writes.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(p0: LocationResult) {
            var lastLocation = p0.lastLocation
            Log.d("Debug:", "your last last location: " + lastLocation.longitude.toString())
            smellHazard.latitude = lastLocation.latitude.toString()
            smellHazard.longitude = lastLocation.longitude.toString()
        }
    }

    @SuppressLint("MissingPermission")
    fun NewLocationData() {
        var locationRequest = LocationRequest()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 0
        locationRequest.fastestInterval = 0
        locationRequest.numUpdates = 1
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity!!)
        if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Looper.myLooper() is the looper of the calling thread. Here the call comes from the
            // task completion listener, which runs on the main thread, so the callback also runs
            // there.
            fusedLocationProviderClient!!.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
        } else {
            return
        }


    }

    var cityList: Array<String> = arrayOf("C", "C++")
    var streetList: Array<String> = arrayOf("C", "C++")

    /**
     * Builds a client that sends the given authorization and the DB_Source string through
     * DataApiInterceptor, stores the CitySmell service in citySmell, and loads the city list off
     * the main thread.
     */
    private fun getDataFromApi() {
        val dbSource: String = getString(R.string.DB_Source)
        val source = OkHttpClient.Builder()
                .addInterceptor(DataApiInterceptor("Basic YOUR_AUTH_TOKEN", dbSource))
                .build()
        citySmell = Retrofit.Builder()
                .baseUrl(getString(R.string.HostName))
                .addConverterFactory(GsonConverterFactory.create())
                .client(source)
                .build().create(CitySmell::class.java)
        CoroutineScope(IO).launch {
            getCityList()
        }
    }

    /**
     * Switches to the IO dispatcher again before loadCityList, so it stays off the main thread
     * even when called from another context.
     */
    suspend fun getCityList() {
        withContext(Dispatchers.IO) { loadCityList() }
    }

    /**
     * Returns a new array one element longer and leaves the input unchanged. For example, two
     * entries plus "x" gives three entries ending in "x".
     */
    fun append(arr: Array<String>, element: String): Array<String> {
        val list: MutableList<String> = arr.toMutableList()
        list.add(element)
        return list.toTypedArray()
    }

    /**
     * Same setup as getDataFromApi but with StreetListHeaderInterceptor. It replaces citySmell, so
     * later calls through that field use this client.
     */
    private fun getStreetListFromApi(cityID: String) {
        val dbSource: String = getString(R.string.DB_Source)
        val source = OkHttpClient.Builder()
                .addInterceptor(StreetListHeaderInterceptor("Basic YOUR_AUTH_TOKEN", dbSource))
                .build()
        citySmell = Retrofit.Builder()
                .baseUrl(getString(R.string.HostName))
                .addConverterFactory(GsonConverterFactory.create())
                .client(source)
                .build().create(CitySmell::class.java)
        CoroutineScope(IO).launch {
            getStreetList(cityID)
        }
    }

    suspend fun getStreetList(cityID: String) {
        // The loader receives this fragment and the city id, so it can reach the fragment's public
        // fields such as citySmell and tvAddress.
        withContext(Dispatchers.IO) { StreetListLoader(this@StepTwoFragment, cityID).load() }
    }


    /**
     * Retrofit service interface. Each path is resolved against the HostName base URL, and each
     * call returns the raw Response so status and body can be checked separately.
     */
    interface CitySmell {

        @GET("v1/envista/Lut/LUT_CITY")
        suspend fun getCityListObject(): Response<List<CityList>>

        /**
         * The city code chosen in the city dropdown is sent as the filterID query parameter.
         */
        @GET("v1/envista/Lut/LUT_STREET")
        suspend fun getStreetListObject(
                @Query("filterID") filterID: String
        ): Response<List<StreetList>>
    }
}
