/*
 * Turns a category tree response into Category objects up to three levels deep and offers
 * flattened views of the result. extractJSONObject wraps the raw response array under "JSONArray".
 * setUp then walks the top-level categories, their SubCategories and those children's
 * SubCategories to build lCategories. Success follows the setup flag, while handleErrorType keeps
 * success only for an empty 200 result. getAllCategoriesAndSubCategories flattens nested lists of
 * any depth.
 */
package tallenix.material.template.dealer.app.helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.material.template.dealer.app.classes.Category;
import tallenix.material.template.dealer.app.enums.ErrorType;

public class CategoryHelper extends JSONHelperWrapper
{
	// ----- Keys
	private static final long		serialVersionUID		= 1L;
	private static final int		NO_CATEGORIES			= 0;
	private static final String		JSON_ARRAY				= "JSONArray";
	private static final String		B_HAS_CHILDREN			= "bHasChildren";
	private static final String		N_CATEGORY_ID			= "nCategoryID";
	private static final String		S_CATEGORY_NAME			= "sCategoryName";
	private static final String		S_INDUSTRY_NAME			= "sIndustryName";
	private static final String		SUB_CATEGORIES			= "SubCategories";

	// ----- Lists
	public ArrayList<Category>		lCategories;

	public CategoryHelper()
	{
		// A helper created directly starts out successful; callers that copy state into it, such
		// as AttachmentNavigationHelper.getCategories, overwrite this flag.
		bSuccess = true;
	}

	@Override
	public void setUp( JSONObject jsnObject ) throws JSONException
	{
		// The array is turned back into text and parsed again; get throws JSONException if the key
		// is missing.
		JSONArray jsnArray = new JSONArray( jsnObject.get( JSON_ARRAY ).toString() );
		ArrayList<Category> arrCategories = new ArrayList<Category>();
		// --- Object declarations that are used Category level 1 and down
		JSONObject jsnInnerSubCateg, jsnInnerSubSubCateg;
		Category oInnerSubCateg, oInnerSubSubCateg;
		ArrayList<Category> arrSubCategories, arrSubSubCategories;
		JSONArray jsnArraySubCat, jsnArraySubSubCat;

		for( int i = 0; i < jsnArray.length(); i++ )
		{
			// --- Object declarations that are used Category level 0
			JSONObject jsnCategory = jsnArray.getJSONObject( i );
			Category oCategory = new Category();

			// The top level uses the inherited getInt, getString and getBoolean, while the nested
			// levels call JSONObject getters directly, which throw JSONException on a missing key.
			oCategory.CategoryID = getInt( jsnCategory, N_CATEGORY_ID );
			oCategory.CategoryName = getString( jsnCategory, S_CATEGORY_NAME );
			oCategory.HasChildren = getBoolean( jsnCategory, B_HAS_CHILDREN );
			oCategory.IndustryName = getString( jsnCategory, S_INDUSTRY_NAME );

			// --- This Category has subCategories, getting them and saving them
			if( oCategory.HasChildren )
			{
				arrSubCategories = new ArrayList<Category>();
				jsnArraySubCat = jsnCategory.getJSONArray( SUB_CATEGORIES );
				for( int j = 0; j < jsnArraySubCat.length(); j++ )
				{
					jsnInnerSubCateg = jsnArraySubCat.getJSONObject( j );
					oInnerSubCateg = new Category();

					oInnerSubCateg.CategoryID = jsnInnerSubCateg.getInt( N_CATEGORY_ID );
					oInnerSubCateg.CategoryName = jsnInnerSubCateg.getString( S_CATEGORY_NAME );
					oInnerSubCateg.HasChildren = jsnInnerSubCateg.getBoolean( B_HAS_CHILDREN );
					oInnerSubCateg.IndustryName = jsnInnerSubCateg.getString( S_INDUSTRY_NAME );

					// --- This Category has subCategories, getting them and
					// saving them
					if( oInnerSubCateg.HasChildren )
					{
						arrSubSubCategories = new ArrayList<Category>();
						jsnArraySubSubCat = jsnInnerSubCateg.getJSONArray( SUB_CATEGORIES );
						for( int k = 0; k < jsnArraySubSubCat.length(); k++ )
						{
							jsnInnerSubSubCateg = jsnArraySubSubCat.getJSONObject( k );
							oInnerSubSubCateg = new Category();

							oInnerSubSubCateg.CategoryID = jsnInnerSubSubCateg.getInt( N_CATEGORY_ID );
							oInnerSubSubCateg.CategoryName =
									jsnInnerSubSubCateg.getString( S_CATEGORY_NAME );
							oInnerSubSubCateg.HasChildren =
									jsnInnerSubSubCateg.getBoolean( B_HAS_CHILDREN );
							oInnerSubSubCateg.IndustryName =
									jsnInnerSubSubCateg.getString( S_INDUSTRY_NAME );

							arrSubSubCategories.add( oInnerSubSubCateg );
						}
						oInnerSubCateg.SubCategories = arrSubSubCategories;
					}
					arrSubCategories.add( oInnerSubCateg );
				}
				oCategory.SubCategories = arrSubCategories;
			}
			arrCategories.add( oCategory );

		}
		// Assigned only after the whole loop, so a parse that throws leaves lCategories unchanged.
		lCategories = arrCategories;
	}

	@Override
	public boolean bMissingRequiredDataInOrderToBuildObjects()
	{
		return false;
	}

	public ArrayList<String> getStringArray()
	{
		ArrayList<String> returnArray = new ArrayList<String>();

		// Requires lCategories to be set first, by setUp or by a caller, since it starts unset.
		for( Category category : lCategories )
		{
			returnArray.add( category.CategoryName );
		}

		return returnArray;
	}
	
	@Override
	public JSONObject extractJSONObject( String jsnString ) throws JSONException
	{
		JSONObject jsnObj = new JSONObject();
		jsnObj.put( JSON_ARRAY, new JSONArray( jsnString ) );
		return jsnObj;
	}

	@Override
	public void determineSuccessOnData( int nStatusCode ) throws JSONException
	{
		bSuccess = bSetUpSuccessfully;
		sMessage = "";
	}
	
	@Override
	public void handleErrorType( ErrorHelper oErrorHelper, ErrorType eError, String sMessage, Exception ex, int nStatusCode, String sURL, String sJSONStack )
	{
		super.handleErrorType( oErrorHelper, eError, sMessage, ex, nStatusCode, sURL, sJSONStack );
		
		// Success is kept only for a 200 response with no categories and a non-logic error, so an
		// empty list is treated as a valid result. An unset lCategories counts as no success.
		bSuccess = nStatusCode == 200 && lCategories != null && lCategories.size() == NO_CATEGORIES && eError != ErrorType.LOGIC;
	}
	
	/**
	 * Depth-first, each category followed by all of its descendants: A with child A1 (which has
	 * child A1a), then B, gives A, A1, A1a, B. The same instances are returned, not copies. Any
	 * category with HasChildren true must have a non-null SubCategories list.
	 */
	public ArrayList<Category> getAllCategoriesAndSubCategories(ArrayList<Category> _lCategories )
	{
		ArrayList<Category> masterList = new ArrayList<Category>();
		
		for( int i = 0; i < _lCategories.size(); i++ )
		{
			masterList.add( _lCategories.get( i ) );
			if( _lCategories.get( i ).HasChildren && _lCategories.get( i ).SubCategories.size() > 0 )
			{
				masterList.addAll( getChildren( _lCategories.get( i ).SubCategories ) );
			}
		}
		return masterList;
	}
	
	/**
	 * Applies the same order recursively to one nested list, so depth is limited only by the data.
	 */
	private ArrayList<Category> getChildren( ArrayList<Category> _lCategories )
	{
		ArrayList<Category> masterList = new ArrayList<Category>();
		
		for( int i = 0; i < _lCategories.size(); i++ )
		{
			masterList.add( _lCategories.get( i ) );
			if( _lCategories.get( i ).HasChildren && _lCategories.get( i ).SubCategories.size() > 0 )
			{
				masterList.addAll( getChildren( _lCategories.get( i ).SubCategories ) );
			}
		}
		return masterList;
	}
}
