/*
 * Converts annotation positions between two forms, using a TOCTree to map between them: a chapter
 * form (catalog ID plus paragraph index) and a paragraph/element/character form. The PC-to-Android
 * direction finds the start and end chapter nodes by catalog ID, first among direct children and
 * then through findCatalogTree over nested subtrees, and passes each node's paragraph models to
 * calculatePositionToAndroid. The Android-to-PC direction finds the nodes covering each paragraph
 * index with getTree and records their catalog IDs. Both fill a fresh ZLTextAnnotationModel,
 * seeding unresolved fields with -1, and catch and print exceptions, returning null.
 */
package org.geometerplus.fbreader.book;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.zlibrary.text.model.ZLParagraphContentModel;
import org.geometerplus.zlibrary.text.model.ZLTextAnnotationModel;

public class BookAnnotationUtilBackUP {
    /**
     * These two constants tell a helper call whether it works on the start or the end of the
     * range.
     */
    private static final int CALCULATE_POSITION_START = 1;
    private final static int CALCULATE_POSITION_END = 2;
    /**
     * 将PC端返回的标注位置信息转换为Android的可识别的位置信息
     * @return 位置无法确定或出错时返回null
     */
    public static ZLTextAnnotationModel calculatePositionFromPCToAndroid(org.geometerplus.fbreader.bookmodel.TOCTree tocTree, int catalogStartID, int startParaIndex, int catalogEndID, int endParaIndex){
        ZLTextAnnotationModel annotationModel =new ZLTextAnnotationModel();
        try {
            ArrayList<ZLParagraphContentModel> currentParagraphs = new ArrayList<>();
            ArrayList<ZLParagraphContentModel> endCatalogParagraphs = new ArrayList<>();
            annotationModel.setStartCatalogID(catalogStartID);
            annotationModel.setEndCatalogID(catalogEndID);
            // -1 marks a paragraph or element index as not yet located. The final check tests
            // these four fields, while the character offsets take the model's own defaults of 0
            // and 1.
            annotationModel.setStartParagraph(-1);
            annotationModel.setStartElementInParagraph(-1);
            annotationModel.setStartCharInElement(0);
            annotationModel.setEndParagraph(-1);
            annotationModel.setEndElementInParagraph(-1);
            annotationModel.setEndCharInElement(1);
            TOCTree tempCurrentTree = null;
            TOCTree tempEndCatalogTree = null;
            if (tocTree != null && tocTree.hasChildren()) {
                List<TOCTree> trees = tocTree.subtrees();
                if (trees != null && trees.size() > 0) {
                    // The loop searches only direct children of tocTree, and IDs are compared as
                    // strings. The loop stops at the end catalog; a catalog not found by the loop
                    // is then searched for among all nested sub-chapters.
                    for (TOCTree tCurrentTree : trees) {
                        // A direct child with a null catalog ID makes this equals call throw, and
                        // the outer catch then returns null.
                        if (tCurrentTree.getCatalogID().equals(String.valueOf(catalogStartID))) {
                            tempCurrentTree = tCurrentTree;
                        }
                        if (tCurrentTree.getCatalogID().equals(String.valueOf(catalogEndID))) {
                            tempEndCatalogTree = tCurrentTree;
                            break;
                        }

                    }
                    // This lookup covers IDs nested in sub-chapters, and also a start catalog that
                    // comes after the end catalog among the children, which the loop's break
                    // skips. For example, with children "3" and "5", start 5 and end 3, the loop
                    // stops at "3" and "5" is found here.
                    if (tempCurrentTree == null) {
                        tempCurrentTree = findCatalogTree(trees, String.valueOf(catalogStartID));
                    }
                    if (tempEndCatalogTree == null) {
                        tempEndCatalogTree = findCatalogTree(trees, String.valueOf(catalogEndID));
                    }
                }
            }
            // If either node is still null, this line throws and the catch returns null. That
            // happens for a null or childless tocTree, or for an ID found nowhere.
            calculatePositionToAndroid(tempCurrentTree.getZlParagraphContentModels(), startParaIndex,  annotationModel, CALCULATE_POSITION_START);
            calculatePositionToAndroid(tempEndCatalogTree.getZlParagraphContentModels(), endParaIndex, annotationModel, CALCULATE_POSITION_END);

            // Any of the four index fields still at -1 means one end was not located, so null is
            // returned instead of a partial position.
            if (annotationModel.getStartParagraph() != -1 && annotationModel.getStartElementInParagraph() != -1 &&  annotationModel.getEndParagraph() != -1 && annotationModel.getEndElementInParagraph() != -1) {
                return annotationModel;
            }else{
                return null;
            }
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 将Android端的标注位置信息转成PC端可识别的位置信息
     * @return 出错时返回null
     */
    public static ZLTextAnnotationModel calculatePositionFromAndroidToPC(org.geometerplus.fbreader.bookmodel.TOCTree tocTree, int startParagraph, int startElementInParagraph, int startCharInElement,
                                                                         int endParagraph, int endElementInParagraph, int endCharInElement) {
        ZLTextAnnotationModel annotationModel = null;
        try {
            ArrayList<ZLParagraphContentModel> currentParagraphs = new ArrayList<>();
            ArrayList<ZLParagraphContentModel> endCatalogParagraphs = new ArrayList<>();
            annotationModel = new ZLTextAnnotationModel();
            // The Android-side position is copied into the model as given. Only the two catalog
            // IDs are derived below.
            annotationModel.setStartParagraph(startParagraph);
            annotationModel.setStartElementInParagraph(startElementInParagraph);
            annotationModel.setStartCharInElement(startCharInElement);
            annotationModel.setEndParagraph(endParagraph);
            annotationModel.setEndElementInParagraph(endElementInParagraph);
            annotationModel.setEndCharInElement(endCharInElement);
            annotationModel.setStartCatalogID(-1);
            annotationModel.setEndCatalogID(-1);

            // Each end is mapped separately, so the start and end may land in different chapter
            // nodes.
            TOCTree tempCurrentTree = getTree(tocTree, startParagraph);
            TOCTree tempEndCatalogTree = getTree(tocTree, endParagraph);
            // Catalog IDs are strings in the tree, so a non-numeric one makes parseInt throw and
            // the result becomes null. If either node is missing, both IDs stay -1 and the model
            // is still returned.
            if (tempCurrentTree != null && tempEndCatalogTree != null) {
                annotationModel.setStartCatalogID(Integer.parseInt(tempCurrentTree.getCatalogID()));
                annotationModel.setEndCatalogID(Integer.parseInt(tempEndCatalogTree.getCatalogID()));
            }
            if(tempCurrentTree != null && tempEndCatalogTree != null) {
                calculatePositionToPC(tempCurrentTree.getZlParagraphContentModels(), startParagraph, startElementInParagraph, annotationModel, CALCULATE_POSITION_START);
            }
            if (tempCurrentTree != null && tempEndCatalogTree != null) {
                calculatePositionToPC(tempEndCatalogTree.getZlParagraphContentModels(),endParagraph, endElementInParagraph, annotationModel, CALCULATE_POSITION_END);
            }

        }catch (Exception e) {
            e.printStackTrace();
            annotationModel = null;

        }finally {
            // Returning from finally means the method yields annotationModel on every path, which
            // is null after any exception.
            return annotationModel;
        }

    }

    /**
     * 在段落列表中查找指定索引的段落
     */
    private static void calculatePositionToPC(ArrayList<ZLParagraphContentModel> endCatalogParagraphs, int endParagraph, int endElementInParagraph, ZLTextAnnotationModel annotationModel, int calculatePositionEnd) {
        try {
            // The list is scanned in order and the scan stops at the first model whose paragraph
            // index matches. A null list throws inside the try and is only printed.
            for(int i=0; i< endCatalogParagraphs.size(); i++){
                ZLParagraphContentModel temp = endCatalogParagraphs.get(i);
                if (temp.getParagraphIndex() == endParagraph) {
                    break;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 根据开始元素的段落索引在分章Tree中查找对中的位置
     * @param startParagraph  段落位置索引
     * @return  返回找到的树节点
     */
    private static org.geometerplus.fbreader.bookmodel.TOCTree getTree(org.geometerplus.fbreader.bookmodel.TOCTree tocTree, int startParagraph) {
        try {
            TOCTree resultTree = null;
            // The node itself is chosen when its end paragraph index reaches the paragraph. For
            // example, a root ending at paragraph 100 is returned for paragraph 40 before any
            // child is examined.
            if (tocTree.getEndParagraphIndex() >= startParagraph) {
                resultTree = tocTree;
            }
            if (resultTree == null) {
                if (tocTree != null && tocTree.hasChildren()) {
                    List<TOCTree> trees = tocTree.subtrees();
                    if (trees != null && trees.size() > 0) {
                        for (TOCTree currentTree : trees) {
                            // A child that has children is searched recursively and ends the
                            // loop if that search finds a node; otherwise later siblings are
                            // examined.
                            if (currentTree != null && currentTree.hasChildren()) {
                                resultTree = getTree(currentTree, startParagraph);
                                if (resultTree != null) {
                                    break;
                                }
                            }
                            // Children are examined in order, and the first whose end index is at
                            // least the paragraph is returned. With child ends of 10, 25 and 40
                            // and paragraph 18, the second child is returned. If none qualifies,
                            // the result stays null.
                            if (currentTree.getEndParagraphIndex() >= startParagraph) {
                                resultTree = currentTree;
                                break;
                            }
                        }

                    }
                }
            }
            return resultTree;
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 返回elementInfo中第offset个'1'之后的下标，找不到时返回0
     */
    private static int getElementPostionOfAndroid(int offset, String elementInfo){
        // Example: for elementInfo "0101" and offset 2, the second '1' is at index 3, so 4 is
        // returned. An offset of 0 or less never matches and gives 0, and so does a null string,
        // through the catch.
        try{
            int count = 0;
            for(int i=0; i< elementInfo.length();i++){
                if(elementInfo.charAt(i) == '1'){
                    count++;
                    if(count == offset){
                        return i+1;
                    }
                }
            }
            return 0;
        }catch(Exception e){
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * 返回offset加上elementInfo前elementInParagraph个字符中'1'的个数
     */
    private static int getElementPostionOfPC(int offset, int elementInParagraph, String elementInfo){
        // Example: with offset 5, elementInParagraph 3 and elementInfo "1101", the prefix "110"
        // holds two '1's, which gives 7.
        int count = 0;
        try{
            // An elementInParagraph that is negative or beyond the string length makes substring
            // throw, and offset is then returned unchanged.
            String temp = elementInfo.substring(0,elementInParagraph);
            for(int i=0; i< temp.length();i++){
                if(elementInfo.charAt(i) == '1'){
                    count++;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            return offset;
        }
        return offset + count;

    }
    /**
     * 与calculatePositionFromAndroidToPC相同
     */
    public static ZLTextAnnotationModel calculatePositionFromAndroidToPCNew(org.geometerplus.fbreader.bookmodel.TOCTree tocTree, int startParagraph, int startElementInParagraph, int startCharInElement,
                                                                         int endParagraph, int endElementInParagraph, int endCharInElement) {
        ZLTextAnnotationModel annotationModel = null;
        try {
            ArrayList<ZLParagraphContentModel> currentParagraphs = new ArrayList<>();
            ArrayList<ZLParagraphContentModel> endCatalogParagraphs = new ArrayList<>();
            annotationModel = new ZLTextAnnotationModel();
            annotationModel.setStartParagraph(startParagraph);
            annotationModel.setStartElementInParagraph(startElementInParagraph);
            annotationModel.setStartCharInElement(startCharInElement);
            annotationModel.setEndParagraph(endParagraph);
            annotationModel.setEndElementInParagraph(endElementInParagraph);
            annotationModel.setEndCharInElement(endCharInElement);
            annotationModel.setStartCatalogID(-1);
            annotationModel.setEndCatalogID(-1);

            TOCTree tempCurrentTree = getTree(tocTree, startParagraph);
            TOCTree tempEndCatalogTree = getTree(tocTree, endParagraph);
            if (tempCurrentTree != null && tempEndCatalogTree != null) {
                annotationModel.setStartCatalogID(Integer.parseInt(tempCurrentTree.getCatalogID()));
                annotationModel.setEndCatalogID(Integer.parseInt(tempEndCatalogTree.getCatalogID()));
            }
            if(tempCurrentTree != null && tempEndCatalogTree != null) {
                calculatePositionToPC(tempCurrentTree.getZlParagraphContentModels(), startParagraph, startElementInParagraph, annotationModel, CALCULATE_POSITION_START);
            }
            if (tempCurrentTree != null && tempEndCatalogTree != null) {
                calculatePositionToPC(tempEndCatalogTree.getZlParagraphContentModels(),endParagraph, endElementInParagraph, annotationModel, CALCULATE_POSITION_END);
            }

        }catch (Exception e) {
            e.printStackTrace();
            annotationModel = null;

        }finally {
            return annotationModel;
        }

    }
    /**
     * 由calculatePositionFromPCToAndroid调用，不修改annotationModel
     */
    private static void calculatePositionToAndroid(ArrayList<ZLParagraphContentModel> pcParagraphs, int bookMarkPosition, ZLTextAnnotationModel annotationModel, int calculatePositionType) {
    }

    /**
     * Depth-first search in list order that tests a node before its descendants and returns the
     * first match. A duplicate ID deeper inside an earlier sibling therefore wins over a later
     * sibling. Calling equals on catalogID tolerates nodes with a null ID, and null is returned
     * when nothing matches.
     */
    private static TOCTree findCatalogTree(List<TOCTree> trees, String catalogID) {
        for (TOCTree tree : trees) {
            if (catalogID.equals(tree.getCatalogID())) {
                return tree;
            }
            if (tree.hasChildren()) {
                TOCTree found = findCatalogTree(tree.subtrees(), catalogID);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
