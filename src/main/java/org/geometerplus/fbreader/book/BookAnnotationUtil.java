/*
 * Converts an annotation's position between two forms: paragraph and element indexes in the loaded
 * text, and a catalog-relative form made of a catalog ID, a character and how many times that
 * character has occurred in that catalog up to the position. initCatalogParagraphElementList
 * lazily splits each paragraph of a TOCTree into an element list, with one text element per
 * non-space character, and stores the joined text as the paragraph's content. Counting searches
 * those content strings for the character and maps each hit's offset back to an element index.
 * Both public conversions build element lists for their start and end catalogs before counting.
 * They return null when either end cannot be resolved. Element building shares the static
 * myOffset, which is reset for each paragraph.
 */
package org.geometerplus.fbreader.book;

import java.util.ArrayList;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.core.image.ZLImageManager;
import org.geometerplus.zlibrary.text.model.ZLParagraphContentModel;
import org.geometerplus.zlibrary.text.model.ZLTextAnnotationModel;
import org.geometerplus.zlibrary.text.model.ZLTextMark;
import org.geometerplus.zlibrary.text.model.ZLTextParagraph;
import org.geometerplus.zlibrary.text.model.ZLTextParagraphElementModel;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextHyperlink;
import org.geometerplus.zlibrary.text.view.ZLTextWord;

public class BookAnnotationUtil {
	 
	  /**
	   * Running character position within the paragraph being built, reset to 0 by
	   * getElementModelList and advanced by the entry length in each processTextEntry call. It is
	   * passed as each word's offset, so the text entries of one paragraph get consecutive
	   * positions; being static, it is shared by every call.
	   */
	  private static int myOffset;
	  /**
	   * Selects whether calculateLetterAppearTimeInCatelog and calculateParagraphIndex write the
	   * start (1) or end (2) fields of the model; any other value makes them store nothing.
	   */
	  private static final int CALCULATE_POSITION_START = 1;
	  private static final int CALCULATE_POSITION_END = 2;
	  /**
	   * Scanner states in processTextEntry for what came last: a non-space character (0),
	   * whitespace (1), or a space character that Character.isWhitespace rejects (2). The final
	   * switch uses these names, while the loop compares the raw values.
	   */
	  private static final int NO_SPACE = 0;
	  private static final int SPACE = 1;
	  private static final int NON_BREAKABLE_SPACE = 2;
	  	  
	  /**
	   *将某段落从offset开始的长度为length的字符流对象转换为ArrayList<ZLTextParagraphElementModel>
	   *@param offset 字符流偏移量
	   *@param length 处理的长度
	   */
		private static void processTextEntry(final char[] data,final int offset,final int length,
				final ZLTextHyperlink hyperlink,ArrayList<ZLTextParagraphElementModel> paragraphElementList){
			// An empty run adds no elements and leaves myOffset unchanged.
			if (length == 0) {
		      return;
		    }
		    try
		    {
		    
		    int currentTextFlag = NO_SPACE;
		    int currentStart = 0;
		    final ZLTextElement spaceElement = ZLTextElement.HSpace;
		    final ZLTextElement nbSpaceElement = ZLTextElement.NBSpace;
		    // Each non-space character ends up as its own type 1 element, because in state 0 the
		    // next non-space character flushes the pending one and moves currentStart up. Trace of
		    // "ab c": 'b' flushes "a", the space flushes "b" and sets state 1, 'c' adds type 16
		    // and restarts at c, and the final switch adds "c", giving a, b, 16, c.
		    for (int i = 0; i < length; ++i) {
		      final char ch = data[offset + i];
		      // Whitespace flushes the pending character but adds no element of its own. A run of
		      // whitespace collapses into one type 16 added before the next character, or into one
		      // type 14 if the run ends the entry.
		      if (Character.isWhitespace(ch)) {
		        if ((i > 0) && (currentTextFlag == 0)) {
		        	paragraphElementList.add(new ZLTextParagraphElementModel(1,
		              (new ZLTextWord(data, offset + currentStart, i - currentStart, myOffset+currentStart)).getString()));
		        	}
		        currentTextFlag = 1;
		      } else if (Character.isSpaceChar(ch)) {
		        if ((i > 0) && (currentTextFlag == 0)) {
		        	paragraphElementList.add(new ZLTextParagraphElementModel(1,
		              (new ZLTextWord(data, offset + currentStart, i - currentStart, myOffset+currentStart)).getString()));
		        	}
		        paragraphElementList.add(new ZLTextParagraphElementModel(15, null));
		        if (currentTextFlag != 1) {
		          currentTextFlag = 2;
		        }
		      } else {
		        if ((currentTextFlag == 0) && (i > 0) && (i != currentStart)) {
		        	paragraphElementList.add(new ZLTextParagraphElementModel(1,
		              (new ZLTextWord(data, offset + currentStart, i - currentStart, myOffset+currentStart)).getString()));
		        	currentStart = i;
		        } else if (currentTextFlag == 1) {
		        	paragraphElementList.add(new ZLTextParagraphElementModel(16, null));
		          currentStart = i;
		        } else if (currentTextFlag == 2) {
		          currentStart = i;
		        }
		        currentTextFlag = 0;
		      }
		    }
		    // The tail decides the last element: the pending character when the entry ends on a
		    // non-space, type 14 after trailing whitespace, or type 13 after a trailing
		    // non-whitespace space that followed no whitespace.
		    switch (currentTextFlag) {
		      case NO_SPACE:
		    	  paragraphElementList.add(new ZLTextParagraphElementModel(1,
		            (new ZLTextWord(data, offset + currentStart, length - currentStart, myOffset+currentStart)).getString()));
		        break;
		      case SPACE:
		    	  paragraphElementList.add(new ZLTextParagraphElementModel(14, null));
		        break;
		      case NON_BREAKABLE_SPACE:
		    	  paragraphElementList.add(new ZLTextParagraphElementModel(13, null));
		        break;
		    }
		    // Advanced only on success. If anything above throws, the exception is printed,
		    // elements already added stay in the list and myOffset does not move.
		    myOffset += length;
		   }catch(Exception e){
		  	  e.printStackTrace();
		    }
		  }
		
		/**
		 * Builds one paragraph's element list by walking its entries in order; each element's type
		 * is the entry's type number. Text is split by processTextEntry, entry types 5 and 6 both
		 * become type 6, and unlisted entry types add nothing. myOffset is reset first, so offsets
		 * restart at 0 for every paragraph.
		 */
		private static ArrayList<ZLTextParagraphElementModel> getElementModelList(final ZLTextParagraph.EntryIterator it)	{
			ArrayList<ZLTextParagraphElementModel> elementModelList = new ArrayList<ZLTextParagraphElementModel>();
			try	{
				myOffset = 0;
				while (it.next()) {
					switch (it.getType()) {
					case 1:
						processTextEntry(
								it.getTextData(),
								it.getTextOffset(), 
								it.getTextLength(), null,
								elementModelList);
						break;
					case 2: {
						ZLImage image = it.getImageEntry().getImage();
						// An image adds type 2 only when both the image and its data from
						// ZLImageManager are present.
						if ((image != null) && (ZLImageManager.Instance().getImageData(image) != null)) {
							elementModelList.add(new ZLTextParagraphElementModel(2, null));
						}
						break;
					}
					case 3:
						elementModelList.add(new ZLTextParagraphElementModel(3, null));
						break;
					case 4:
						// A type 4 entry adds an element only when its hyperlink type is nonzero.
						if (it.getHyperlinkType() != 0) {
							elementModelList.add(new ZLTextParagraphElementModel(4, null));
						}
						break;
					case 5:
					case 6:
					{
						elementModelList.add(new ZLTextParagraphElementModel(6, null));
						break;
					}
					case 7:
						elementModelList.add(new ZLTextParagraphElementModel(7, null));
						break;
					case 8:
						elementModelList.add((new ZLTextParagraphElementModel(8, null)));
						break;
					case 11:
						elementModelList.add(new ZLTextParagraphElementModel(11, null));
						break;
					}
				}
			}catch(Exception e){
				// Any failure while iterating discards the whole list, so callers get an empty
				// list instead of part of a paragraph.
				elementModelList.clear();
				e.printStackTrace();
			}
		return elementModelList;
			
					
			}

	  /**
	   *在catalog中查找标识文字
	   */
		private static final ArrayList<ZLTextMark> searchWordInCatelog(TOCTree catalog,String word,int firstParagraphStart,int firstParagraphEnd)
		{	
			ArrayList<ZLTextMark> markList = null;
			try
			{
				markList = new ArrayList<ZLTextMark>();
				ArrayList<ZLParagraphContentModel> paragraphContentModelList = catalog.getZlParagraphContentModels();
				// Compares only the first character of word against each character of the content
				// string built by initCatalogParagraphElementList. Only paragraphs with an index
				// in [firstParagraphStart, firstParagraphEnd] inclusive are searched. Each hit's
				// mark Offset is the character position k, which equals the position among the
				// paragraph's type 1 elements. Marks come out in paragraph-list order and
				// ascending offset.
				for(int j = 0; j < paragraphContentModelList.size(); j++)
				{
					if((paragraphContentModelList.get(j).getParagraphIndex() >= firstParagraphStart)&&(paragraphContentModelList.get(j).getParagraphIndex() <= firstParagraphEnd))
					{
						String paragraphStr = paragraphContentModelList.get(j).getContent();
						// Paragraphs never initialized have null content and contribute no marks.
						if(paragraphStr != null)
						{
							for(int k = 0; k < paragraphStr.length(); k++)
							{
								if(paragraphStr.charAt(k) == word.charAt(0))
								{
									ZLTextMark mark = new ZLTextMark(paragraphContentModelList.get(j).getParagraphIndex(), k, 1);
									markList.add(mark);
								}
							}
						}
					}
				}
			}catch(Exception e){
				// An empty word makes charAt(0) throw, so the result is null rather than an empty
				// list; callers check for null.
				markList = null;
				e.printStackTrace();
			}
			return markList;
		}
	  
	  /**
	   *将标签信息转为annotationText可保存的标签信息
	   */
		public static ZLTextAnnotationModel calculateAnnotationModelFromAndroidToPC(ArrayList<TOCTree> catalogList,
				int startParagraph,int startElementInParagraph,int startCharInElement,int endParagraph,int endElementInParagraph,
				int endCharInElement,String signText,String annotationText) {
			ZLTextAnnotationModel  annotationModel = new ZLTextAnnotationModel();
			try {
				ArrayList<TOCTree> catalogList2 = new ArrayList<TOCTree>();
				
				//将标识信息转换为ZLAnnotationModel格式
				annotationModel.setStartParagraph(startParagraph);
				annotationModel.setStartElementInParagraph(startElementInParagraph);
				annotationModel.setStartCharInElement(startCharInElement);
				annotationModel.setEndParagraph(endParagraph);
				annotationModel.setEndElementInParagraph(endElementInParagraph);
				annotationModel.setEndCharInElement(endCharInElement);
				
				// These sentinels stay in place whenever a lookup below fails, and the final check
				// turns any of them into a null result.
				annotationModel.setStartCatalogID(-1);
				annotationModel.setEndCatalogID(-1);
				annotationModel.setFirstLetter("");
				annotationModel.setFirstLetterAppearTimesInCatalog(0);
				annotationModel.setLastLetter("");
				annotationModel.setLastLetterAppearTimesInCatalog(0);
				annotationModel.setSignText(signText);
				annotationModel.setAnnotationText(annotationText);
				
				//查询周围的Catalog
				TOCTree startCatalog = getTOCTreeByParagraph(catalogList,startParagraph);
				TOCTree endCatalog = getTOCTreeByParagraph(catalogList,endParagraph);
		  		if((startCatalog != null)&&(endCatalog != null))	{
					// Catalog IDs must parse as integers; a NumberFormatException reaches the
					// outer catch and the method returns null.
					annotationModel.setStartCatalogID(Integer.parseInt(startCatalog.getCatalogID()));
					annotationModel.setStartCatalogName(startCatalog.getText());
					annotationModel.setContentID(startCatalog.getContentID());
					annotationModel.setEndCatalogID(Integer.parseInt(endCatalog.getCatalogID()));
		  			// The corrections scan every catalog from the start catalog through the end
		  			// catalog, in list order.
		  			catalogList2 = getTOCTreeArea(catalogList,startCatalog,endCatalog);
		  		}	 

		  		if((startCatalog != null)&&(endCatalog != null))	{
		  			//校准选中起始字符，取第一个非空格字符
		  			initCatalogParagraphElementList(startCatalog);
		    		correctingSelectFirstLetter(catalogList2,startParagraph,startElementInParagraph, "", annotationModel);
		  			//计算起始字符在catalog中出现的次序
		  			calculateLetterAppearTimeInCatelog(startCatalog,annotationModel.getStartParagraph(),annotationModel.getStartElementInParagraph(),annotationModel,CALCULATE_POSITION_START);
		  		}
		  		if((startCatalog != null)&&(endCatalog != null))	{
		  			//校准最后选中字符，取最后一个非空格字符
		  			initCatalogParagraphElementList(endCatalog);
		    		correctingSelectLastLetter(catalogList2,endParagraph,endElementInParagraph, "", annotationModel);
		  			//计算最后字符在catalog中出现的次序
		  			calculateLetterAppearTimeInCatelog(endCatalog,annotationModel.getEndParagraph(),annotationModel.getEndElementInParagraph(),annotationModel,CALCULATE_POSITION_END);
		  		}
				// Any field still at its sentinel means a lookup or count failed, so the method
				// returns null rather than a partial model.
				if((annotationModel.getStartCatalogID() == -1)||(annotationModel.getFirstLetter().equals(""))||(annotationModel.getFirstLetterAppearTimesInCatalog() == 0)||
		  				(annotationModel.getEndCatalogID() == -1)||(annotationModel.getLastLetter().equals(""))||(annotationModel.getLastLetterAppearTimesInCatalog() == 0))
		  		{
		  			return null;
		  		}
			}catch (Exception e){
				e.printStackTrace();
				return null;
			}
			return annotationModel;
			
		}
		  
		  
		  /**
		   *将标签信息转为annotationText可保存的标签信息
		   */
			public static ZLTextAnnotationModel calculateAnnotationModelFromPCToAndroid(ArrayList<TOCTree> catalogList,
					int startCatalogID,String firstLetter,int firstLetterAppearTimesInCatalog,
					int endCatalogID,String lastLetter,int lastLetterAppearTimesInCatalog) {
				ZLTextAnnotationModel  annotationModel = new ZLTextAnnotationModel();
				try {
					ArrayList<TOCTree> catalogList2 = new ArrayList<TOCTree>();
					
					//将标识信息转换为ZLAnnotationModel格式
					annotationModel.setStartParagraph(-1);
					annotationModel.setStartElementInParagraph(-1);
					annotationModel.setStartCharInElement(0);
					annotationModel.setEndParagraph(-1);
					annotationModel.setEndElementInParagraph(-1);
					annotationModel.setEndCharInElement(1);
					
					annotationModel.setStartCatalogID(startCatalogID);
					annotationModel.setEndCatalogID(endCatalogID);
					annotationModel.setFirstLetter(firstLetter);
					annotationModel.setFirstLetterAppearTimesInCatalog(firstLetterAppearTimesInCatalog);
					annotationModel.setLastLetter(lastLetter);
					annotationModel.setLastLetterAppearTimesInCatalog(lastLetterAppearTimesInCatalog);
		
					// If either ID matches no catalog, neither end is resolved and the method
					// returns null.
					TOCTree startCatalog = getTOCTreeByCatalogID(catalogList,startCatalogID);
					TOCTree endCatalog = getTOCTreeByCatalogID(catalogList,endCatalogID);
					
					if((startCatalog != null)&&(endCatalog != null))	{
				  			// Element lists and content strings must exist before the occurrence
				  			// search, because the search reads the content strings and maps hits
				  			// back through the element lists.
				  			initCatalogParagraphElementList(startCatalog);
				    		calculateParagraphIndex(startCatalog,firstLetter,
				    				firstLetterAppearTimesInCatalog,
				    				annotationModel,CALCULATE_POSITION_START);
				  		}
				  		if((startCatalog != null)&&(endCatalog != null))	{
				  			initCatalogParagraphElementList(endCatalog);
				    		calculateParagraphIndex(endCatalog,lastLetter,
				    				lastLetterAppearTimesInCatalog,
				    				annotationModel,CALCULATE_POSITION_END);
				  		}
					// A -1 left on either end by a failed search makes the result null.
					if((annotationModel.getStartParagraph() == -1)||(annotationModel.getStartElementInParagraph() == -1)||
			  				(annotationModel.getEndParagraph() == -1)||(annotationModel.getEndElementInParagraph() == -1))	{
			  			return null;
			  		}
				} catch (Exception e){
					e.printStackTrace();
					return null;
				}
				return annotationModel;
				
			}
		
			/**
			   *初始化Catalog段落中的ZLTextParagraphElementModel列表信息
			   *@param catalog 要初始化的Catalog
			   */
				public static void initCatalogParagraphElementList(TOCTree catalog)	{
					try
					{
						ArrayList<ZLParagraphContentModel> paragraphLists = catalog.getZlParagraphContentModels();
			  		if(paragraphLists != null)	{
			  			for(int i = 0; i < paragraphLists.size(); i++)	{
			  				ZLParagraphContentModel paragraphContentModel = paragraphLists.get(i);
			  				// Paragraphs that already have an element list are skipped, so
			  				// repeated calls do not rebuild them. A paragraph whose build failed
			  				// still gets an empty list and empty content, and it is not retried.
			  				if(paragraphContentModel.getElementInfo() == null)
			  				{
				  				StringBuilder paragraph = new StringBuilder();
				  				ArrayList<ZLTextParagraphElementModel>  elements = getElementModelList(paragraphContentModel.getEntryIterator());
				  				paragraphContentModel.setElementInfo(elements);
				  				for(int j = 0; j < elements.size(); j++)
				  				{
				  					// The content joins only the text of type 1 elements, one
				  					// character each, so character k of the content belongs to the
				  					// k-th text element. getElementIndexOfParagraph uses this to
				  					// turn a search offset back into an element index.
				  					if(elements.get(j).getElementType() == 1)
				      				{
				  						paragraph.append(elements.get(j).getElementContent());
				      				}
				  				}
				  				paragraphContentModel.setContent(paragraph.toString());
			  				}
			  				
			   			}
			   		}
					}catch(Exception e)	{
						e.printStackTrace();
					}
				}
			
					   	  
			  /**
			   *校准选中起始字符，取第一个非空格字符
			   */
				private static void correctingSelectFirstLetter(ArrayList<TOCTree> catalogList2,int paragraphIndex,int elementIndex,String firstLetter,ZLTextAnnotationModel annotationModel)
				{
					// Results default to the inputs and are written in the finally block, so the
					// model always receives a start position. The passed-in firstLetter, "" from
					// the caller, is kept when no suitable element is found.
					int paragraphIndex2 = paragraphIndex;
					int elementIndex2 = elementIndex;
					String firstWord = firstLetter;
					try
			  	    {
						boolean bIsDone = false;
						// A text element is skipped when its first character is a newline, a space
						// or an ideographic space; other element types are skipped outright.
						char[] stopLetters = {'\n',' ','\u3000'};
						for(int i = 0; i < catalogList2.size(); i++)
						{
							if(bIsDone)
							{
								break;
							}
							ArrayList<ZLParagraphContentModel> paragraphContentModelList =  catalogList2.get(i).getZlParagraphContentModels();
							for(int j = 0; j < paragraphContentModelList.size(); j++)	{
								if(bIsDone)
								{
									break;
								}
								// Paragraphs before the selection are skipped. The selected
								// paragraph is scanned from elementIndex and later paragraphs from
								// their first element, in catalog order and then paragraph order.
								if(paragraphContentModelList.get(j).getParagraphIndex() < paragraphIndex)	{
									continue;
								}
								ArrayList<ZLTextParagraphElementModel> elements = paragraphContentModelList.get(j).getElementInfo();
								if(elements != null)
								{
									int k = 0;
									if(paragraphContentModelList.get(j).getParagraphIndex() == paragraphIndex)	{
										k = elementIndex;
									}
									for(; k < elements.size(); k++)	{
										if(elements.get(k).getElementType() == 1)	{
											boolean bContainFlag = false;
											String str =  elements.get(k).getElementContent();
											// An empty element string makes charAt throw, and the
											// catch then restores the inputs.
											char checkLetter = str.charAt(0);
											for(int l = 0; l < stopLetters.length;l++)	{
												if(checkLetter == stopLetters[l])
												{
													bContainFlag = true;
													break;
												}
											}
											if (bContainFlag == false)
											{
												paragraphIndex2 = paragraphContentModelList.get(j).getParagraphIndex();
												elementIndex2 = k;
												firstWord = str;
												bIsDone = true;
												break;
											}
										}	
									}
								}
							}
						}
						
			  	    }catch(Exception e){
			  		  e.printStackTrace();
			  		  paragraphIndex2 = paragraphIndex;
			  		  elementIndex2 = elementIndex;
			  		  firstWord = firstLetter;
			  	    }finally{
			  	    	annotationModel.setStartParagraph(paragraphIndex2);
			  	    	annotationModel.setStartElementInParagraph(elementIndex2);
			  	    	annotationModel.setFirstLetter(firstWord);
			  	    }
				}
			   
			  /**
			   * Walks backward, the mirror of correctingSelectFirstLetter: catalogs, paragraphs
			   * and elements are visited from last to first, and paragraphs after paragraphIndex
			   * are skipped. The selected paragraph is scanned down from elementIndex. The first
			   * text element not starting with a stop character becomes the end position and last
			   * letter; otherwise the inputs are kept. An elementIndex at or past the paragraph's
			   * element count makes get throw, and the catch restores the inputs.
			   */
			  private static void correctingSelectLastLetter(ArrayList<TOCTree> catalogList2,int paragraphIndex,int elementIndex, String lastLetter,ZLTextAnnotationModel annotationModel) {
		    int paragraphIndex2 = paragraphIndex;
		    int elementIndex2 = elementIndex;
		    String firstWord = lastLetter;
		    try
		    {
		      boolean bIsDone = false;
		      char[] stopLetters = {'\n', ' ', '\u3000'};
		      for (int i = catalogList2.size() - 1; i >= 0; i--)
		      {
		        if (bIsDone) {
		          break;
		        }
		        ArrayList<ZLParagraphContentModel> paragraphContentModelList = catalogList2.get(i).getZlParagraphContentModels();
		        for (int j = paragraphContentModelList.size() - 1; j >= 0; j--) {
		          if (bIsDone) {
		            break;
		          }
                  if (paragraphContentModelList.get(j).getParagraphIndex() > paragraphIndex) {
		            continue;
		          }
		          ArrayList<ZLTextParagraphElementModel> elements = paragraphContentModelList.get(j).getElementInfo();
		          if (elements != null) {
		            int k = elements.size() - 1;
		            if (paragraphContentModelList.get(j).getParagraphIndex() == paragraphIndex) {
		              k = elementIndex;
		            }
		            for (; k >= 0; k--) {
                      if (elements.get(k).getElementType() != 1) {
                    	  continue;
                      }
		              boolean bContainFlag = false;
		              String str = elements.get(k).getElementContent();
		              char checkLetter = str.charAt(0);
		              for (int l = 0; l < stopLetters.length; l++) {
		                if (checkLetter != stopLetters[l]) {
		                  continue;
		                }
		                bContainFlag = true;

		                break;
		              }
		              if (bContainFlag) {
		              	continue;
		              }
		              paragraphIndex2 = paragraphContentModelList.get(j).getParagraphIndex();
		              elementIndex2 = k;
		              firstWord = str;
		              bIsDone = true;

		              break;
		            }
		          }
		        }
		      }
		    }
		    catch (Exception e)
		    {
		      e.printStackTrace();
		      paragraphIndex2 = paragraphIndex;
		      elementIndex2 = elementIndex;
		      firstWord = lastLetter;
		    }finally{
		      annotationModel.setEndParagraph(paragraphIndex2);
		      annotationModel.setEndElementInParagraph(elementIndex2);
		      annotationModel.setLastLetter(firstWord);
		    }
		  }
					
			  
			   /**
			   *获取指定段落index所在的Catalog
			   **/
				private static TOCTree getTOCTreeByParagraph(ArrayList<TOCTree> catalogList,int paragraphIndex)	{
					TOCTree catalogCurrent = null;
			   		try	{
			   			int startIndex;
			   			int endIndex;
			   			// Returns the first catalog in list order whose end paragraph index is at
			   			// or after paragraphIndex; only the end index decides. With catalogs
			   			// ending at 10 and 25, paragraph 12 maps to the second catalog and
			   			// paragraph 30 to null.
			   			for(int i = 0; i < catalogList.size(); i++)	{
			   				startIndex = catalogList.get(i).getStartParagraphIndex();
							endIndex = catalogList.get(i).getEndParagraphIndex();
							if(endIndex < paragraphIndex)	{
								continue;
							}else{
								catalogCurrent = catalogList.get(i);
								break;
							}
		  				}
			   		}catch (Exception e){
			   			e.printStackTrace();
			   		}
			   		return catalogCurrent;
				}
				
				 /**
				   *获取指定段落catalogID所在的Catalog
				   **/
					private static TOCTree getTOCTreeByCatalogID(ArrayList<TOCTree> catalogList,int catalogID)	{
						TOCTree catalogCurrent = null;
				   		try	{
				   			for(int i = 0; i < catalogList.size(); i++)	{
				   				// IDs are compared as integers. A catalog whose ID does not parse
				   				// throws, which ends the search and returns null even if a later
				   				// catalog would match.
				   				int catalog = Integer.parseInt(catalogList.get(i).getCatalogID());
								if(catalog != catalogID)	{
									continue;
								}else{
									catalogCurrent = catalogList.get(i);
									break;
								}
			  				}
				   		}catch (Exception e){
				   			e.printStackTrace();
				   		}
				   		return catalogCurrent;
					}
			   
				
				/**
				 *获取起始Catalog和终止Catalog之间的TOCTocTree，包括起始Catalog和终止Catalog
				 *@param catalogList 所有catalog
				 *@param catalogStart 起始catalog
				 *@param catalogEnd 终止catalog
				 **/ 
				private static ArrayList<TOCTree> getTOCTreeArea(ArrayList<TOCTree> catalogList,TOCTree catalogStart,TOCTree catalogEnd)	{
					ArrayList<TOCTree>  tocTreeArea = new ArrayList<TOCTree>();
					try
			  	    {
						int catalogIndexStart = Integer.parseInt(catalogStart.getCatalogID());
			  			int catalogIndexEnd = Integer.parseInt(catalogEnd.getCatalogID());
			  			boolean bStart = false;
			  			boolean bEnd = false;
			  			// Collection starts at the catalog with the start ID and stops after the
			  			// one with the end ID, both included. Equal IDs give a one-catalog list.
			  			// If the end ID appears before the start ID, bEnd is already set when
			  			// collection would begin, so the list is empty. If the end ID never
			  			// appears, collection runs to the end of catalogList.
			  			for(int i = 0; i < catalogList.size(); i++)	{
			  				int catalogID = Integer.parseInt(catalogList.get(i).getCatalogID());
			  				if(catalogID == catalogIndexStart)	{
			  					bStart = true;
			  				}
							if(bStart)	{
								if(bEnd)	{
									break;
								}else{
									 // The contains check keeps an entry that appears twice in
									 // catalogList from being added twice.
									 if(!tocTreeArea.contains(catalogList.get(i))){
										tocTreeArea.add(catalogList.get(i));
									}
								}
								
							}
							if(catalogID == catalogIndexEnd)	{
			  					bEnd = true;
			  				}
						}	
					 }catch(Exception e){
						// A parse failure on any ID empties the list, so the correction steps scan
						// nothing and keep the original positions.
						tocTreeArea.clear();
						e.printStackTrace();
					 }
					return tocTreeArea;
				}
			   
				 /**
				   *计算字符在catalog的第几次出现
				   *@param catalog 标识字符所在的catalog
				   *@param paragraphIndex 标识字符所在的paragraphIndex
				   *@param elementIndexOfParagraph 标识字符所在paragraph中ZLTextParagraphElementModelElement的index
				   **/ 
					private static void calculateLetterAppearTimeInCatelog(TOCTree catalog,int paragraphIndex,int elementIndexOfParagraph, ZLTextAnnotationModel annotationModel,int position)
					{
						String appearLetter = "";
						int appearTime = 0;
						try
				  	    {
				  			ArrayList<ZLParagraphContentModel> paragraphContentModelList =  catalog.getZlParagraphContentModels();
				  			int catalogStart = catalog.getStartParagraphIndex();
				  			for(int i = 0; i < paragraphContentModelList.size(); i++)
				  			{
				  				 ZLParagraphContentModel paragraphContentModel = paragraphContentModelList.get(i);
				  				 ArrayList<ZLTextParagraphElementModel> letterList = paragraphContentModelList.get(i).getElementInfo();
				  				 if(paragraphContentModel.getParagraphIndex() == paragraphIndex)
				  				 {
				  					 // The letter is the content of the element at the given
				  					 // index. A null element list or an out-of-range index throws,
				  					 // and the catch leaves the model untouched.
				  					 appearLetter = letterList.get(elementIndexOfParagraph).getElementContent();
				  					 // Counts the 1-based occurrence of that character from the
				  					 // catalog's first paragraph up to the selection. Marks in
				  					 // earlier paragraphs all count; marks in this paragraph count
				  					 // when their element index is at or before the selected one.
				  					 // Example: content "xa" in paragraph 5 and "aa" in paragraph
				  					 // 6, with the selection on the second a of paragraph 6, gives
				  					 // marks (5,1), (6,0) and (6,1), a count of 3.
				  					 ArrayList<ZLTextMark> markList = searchWordInCatelog(catalog,appearLetter,catalogStart,paragraphIndex);
				  					 if(markList != null)
				  					 {
				  						 for(int j = 0; j <  markList.size(); j++)
				  						 {
				  							ZLTextMark mark = markList.get(j);
				  							if(mark.ParagraphIndex < paragraphIndex)
				  							{
				  								appearTime++;
				  							}else if(mark.ParagraphIndex == paragraphIndex)	{
				  								int offset = mark.Offset;
				  								int elementIndexOfParagraph2 = getElementIndexOfParagraph(paragraphContentModel.getElementInfo(),offset);
				  								if((elementIndexOfParagraph2 != -1) && (elementIndexOfParagraph2 <= elementIndexOfParagraph))	{
				  									appearTime++;
				  								}
				  							}
				  						 }
				  					 }
				  					 // The letter and count are stored only for the matching
				  					 // paragraph; if none matches, the sentinels stay.
				  					 if(position == CALCULATE_POSITION_START)	{
					  					 annotationModel.setFirstLetter(appearLetter);
					  					 annotationModel.setFirstLetterAppearTimesInCatalog(appearTime);
					  					 break;
				  					 }else if(position == CALCULATE_POSITION_END)	{
				  						 annotationModel.setLastLetter(appearLetter);
					  					 annotationModel.setLastLetterAppearTimesInCatalog(appearTime);
					  					 break;
				  					 }
				  					
				  				 }
				  			}
				  			
						}catch(Exception e)	{
							e.printStackTrace();
						}
					} 
					
				
					/**
					   *计算字符的段落index
					   *@param catalog 标识字符所在的catalog
					   *@param letterNeedToClac 标识字符
					   *@param letterAppearTimesInCatelog 标识字符在catalog中出现的次序
					   **/ 
						private static void calculateParagraphIndex(TOCTree catalog,String letterNeedToClac,int letterAppearTimesInCatelog,ZLTextAnnotationModel annotationModel,int position)
						{
							try
					  	    {
					  			ArrayList<ZLParagraphContentModel> paragraphContentModelList =  catalog.getZlParagraphContentModels();
					  			int currentTime = 0;
					  			boolean bFinded = false;
					  			int paragraphIndexLastLetter = -1;
					  			int elementIndexOfParagraphLastLetter = -1;
					  			// Walks the catalog's paragraphs in order, keeping a running count
					  			// of hits. A paragraph whose hits cannot reach the target just
					  			// adds them to the count; the paragraph that can is scanned hit by
					  			// hit. Example: with target 3, one hit in the first paragraph and
					  			// two in the second, the first leaves the count at 1 and the
					  			// second reaches 2 and then 3, so its second hit is chosen.
					  			for(int i = 0; i < paragraphContentModelList.size() && bFinded == false; i++)
					  			{
					  				 ZLParagraphContentModel paragraphContentModel = paragraphContentModelList.get(i);
					  				 ArrayList<ZLTextMark> markList = searchWordInCatelog(catalog,letterNeedToClac,paragraphContentModelList.get(i).getParagraphIndex(),paragraphContentModelList.get(i).getParagraphIndex());
					  				 // A null result, as for an empty letter, skips the paragraph
					  				 // without counting.
					  				 if(markList != null)
					  				 {
					  					 if(markList.size() + currentTime >= letterAppearTimesInCatelog)	{
					  						 for(int j = 0; j <  markList.size();j++)	{
					  							 ZLTextMark mark = markList.get(j);
					  							 currentTime++;
					  							 if(currentTime == letterAppearTimesInCatelog)
					  							 {
					  								paragraphIndexLastLetter = mark.ParagraphIndex;
					  								int offset = mark.Offset;
					  								elementIndexOfParagraphLastLetter = getElementIndexOfParagraph(paragraphContentModel.getElementInfo(),offset);
					  								bFinded = true;
					  								break;
					  							 }
					  						 }
					  						
					  					 }else	{
					  						 currentTime = currentTime + markList.size();
					  					 }
					  				 }
					   			}
					  			// Results are written even when nothing was found, as -1, which
					  			// the public method turns into a null result. A target of 0 or
					  			// less is never matched.
					  			if(position == CALCULATE_POSITION_START)	{
					  				annotationModel.setStartParagraph(paragraphIndexLastLetter);
				  					annotationModel.setStartElementInParagraph(elementIndexOfParagraphLastLetter);
				  				}else if(position == CALCULATE_POSITION_END)	 {
				  					annotationModel.setEndParagraph(paragraphIndexLastLetter);
				  					annotationModel.setEndElementInParagraph(elementIndexOfParagraphLastLetter);
				  				}
							}catch(Exception e)	{
								e.printStackTrace();
							}
						}
						
				  
		/**
		   *获取指定textOffsetInParagraph在段落中所在ZLTextParagraphElementModel.ElementList.index
		   *@param eleminentList 段落中的ElementList
		   *@param textOffsetInParagraph 段落中的字符偏移量
		   *@return ZLTextParagraphElementModel.ElementList.index
		   **/
			private static int getElementIndexOfParagraph(ArrayList<ZLTextParagraphElementModel> eleminentList,int textOffsetInParagraph)
			{
				int currentIndex = -1;
				try	{
					int indexOfTextElement = 0;
					if(eleminentList != null)  {
						// Counts only type 1 elements, so the offset is a position among text
						// elements: for elements [text a, type 16, text b], offset 1 gives index
						// 2. A null list, or an offset at or beyond the number of text elements,
						// gives -1.
						for(int i = 0; i < eleminentList.size(); i++){
							if(eleminentList.get(i).getElementType() == 1){
								if(indexOfTextElement == textOffsetInParagraph){
									currentIndex = i;
									break;
								}
								indexOfTextElement++;
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				return currentIndex;
			}
		}
