/*
 * Loads adjusts for the list and detail views. For the list, selectList resolves the search
 * keyword, and getSelectQuery saves it in the session and limits records to owner ids other than
 * 0. buildSelectQueryForFilter then adds the column filter and a title-or-note keyword match
 * before paging and sorting. For the detail view, selectDetail splits the note into candidate
 * lines and spreads each stored answer string across them. The current user's answers and comment
 * are kept apart from the other members', which go into nameList and commentList.
 */
package com.tornenix.eip.adjust;

import com.tornenix.commons.field.ALStringField;
import com.tornenix.eip.adjust.util.AdjustItemUtils;
import com.tornenix.eip.adjust.util.AdjustUtils;
import com.tornenix.eip.cayenne.om.portlet.EipTAdjust;
import com.tornenix.eip.cayenne.om.portlet.EipTAdjustItem;
import com.tornenix.eip.common.ALAbstractSelectData;
import com.tornenix.eip.common.ALDBErrorException;
import com.tornenix.eip.common.ALData;
import com.tornenix.eip.common.ALPageNotFoundException;
import com.tornenix.eip.modules.actions.common.ALAction;
import com.tornenix.eip.orm.Database;
import com.tornenix.eip.orm.query.ResultList;
import com.tornenix.eip.orm.query.SelectQuery;
import com.tornenix.eip.util.ALEipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.jetspeed.services.logging.JetspeedLogFactoryService;
import org.apache.jetspeed.services.logging.JetspeedLogger;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * 調整さんのデータを管理するクラスです。
 * 
 */
public class AdjustSelectData extends
		ALAbstractSelectData<EipTAdjust, EipTAdjust> implements ALData {

	/** logger */
	private static final JetspeedLogger logger = JetspeedLogFactoryService
			.getLogger(AdjustSelectData.class.getName());

	// 調整さん一覧のサイズ
	private int adjustSum;

	// 調整さん一覧
	private List<AdjustLiteResultData> adjustLiteList;

	/**
	 * Search keyword; selectList sets it, and getSelectQuery copies it into the session search
	 * temp, so it must be set before any query is built.
	 */
	private ALStringField target_keyword;

	/**
	 * The logged-in user's last name followed by first name, built in init; it stays null if
	 * reading the user fails.
	 */
	private String userName;

	private List<EipTAdjustItem> itemList;

	/**
	 * One entry per non-blank note line, rebuilt by each selectDetail call.
	 */
	private List<AdjustItemListData> dataList;

	/**
	 * Display names of the other members who answered, in item order, parallel to each entry's
	 * member list in dataList.
	 */
	private List<String> nameList;

	/**
	 * Maps each other member's display name to their comment; two members with the same display
	 * name share one key, and the later item's comment wins.
	 */
	private Map<String,String> commentList;
	
	/**
	 * The current user's own comment; it stays empty when they have not answered.
	 */
	private String comment;
	

	/**
	 * 初期化します。
	 * 
	 * @see com.tornenix.eip.common.ALAbstractSelectData#init(com.tornenix.eip.modules.actions.common.ALAction,
	 *      org.apache.turbine.util.RunData, org.apache.velocity.context.Context)
	 */
	@Override
	public void init(ALAction action, RunData rundata, Context context)
			throws ALPageNotFoundException, ALDBErrorException {
		super.init(action, rundata, context);
		nameList = new ArrayList<String>();
		commentList = new HashMap<String, String>();
		dataList = new ArrayList<AdjustItemListData>();
		String sort = ALEipUtils.getTemp(rundata, context, LIST_SORT_STR);

		comment = "";
		// When the session has no sort key yet, the portlet's p2a-sort init parameter becomes the
		// default sort.
		if (sort == null || sort.equals("")) {
			ALEipUtils.setTemp(rundata, context, LIST_SORT_STR, ALEipUtils
					.getPortlet(rundata, context).getPortletConfig()
					.getInitParameter("p2a-sort"));
		}
		try {
			// A failure here is only logged at debug level, so init still completes with userName
			// left null.
			userName = rundata.getUser().getLastName()
					+ rundata.getUser().getFirstName();
			ALEipUtils.getTemp(rundata, context, LIST_FILTER_STR);
		} catch (Exception ex) {
			logger.debug("Exception", ex);
		}

		// Created last, so selectList and loadAdjustIdList must run after init or getSelectQuery
		// finds no keyword field.
		target_keyword = new ALStringField();
	}

	/**
	 * Builds a light id-and-title list from the same filtered query as the list view, but without
	 * paging or sorting. On an exception the error is logged and the list keeps whatever was added
	 * before the failure.
	 */
	public void loadAdjustIdList(RunData rundata, Context context) {
		try {
			adjustLiteList = new ArrayList<AdjustLiteResultData>();
			SelectQuery<EipTAdjust> query = getSelectQuery(rundata, context);
			List<EipTAdjust> list = query.fetchList();
			for (EipTAdjust model : list) {
				AdjustLiteResultData rd = new AdjustLiteResultData();
				rd.initField();

				rd.setAdjustId(model.getAdjustId());
				rd.setAdjustName(model.getAdjustName());

				adjustLiteList.add(rd);
			}

		} catch (Exception ex) {
			logger.error("Exception", ex);
		}
	}

	/**
	 * 一覧データを取得します。 <BR>
	 * 
	 * @return
	 */
	public ResultList<EipTAdjust> selectList(RunData rundata, Context context) {
		try {
			// A reset clears the stored filter and empties the keyword; otherwise the keyword
			// comes from the request through AdjustUtils.getTargetKeyword.
			if (AdjustUtils.hasResetFlag(rundata, context)) {
				AdjustUtils.resetFilter(rundata, context, this
						.getClass().getName());
				target_keyword.setValue("");
			}else{
				target_keyword.setValue(AdjustUtils.getTargetKeyword(rundata, context));
			}
			SelectQuery<EipTAdjust> query = getSelectQuery(rundata, context);
			buildSelectQueryForListView(query);
			buildSelectQueryForListViewSort(query, rundata, context);

			ResultList<EipTAdjust> list = query.getResultList();
			// adjustSum takes the result list's total count, which getAdjustSum exposes to the
			// view.
			adjustSum = list.getTotalCount();
			return list;
		} catch (Exception ex) {
			logger.error("Exception", ex);
			return null;
		}
	}

	/**
	 * フィルタを処理して、クエリーを組み立てます。 <BR>
	 * 
	 * @param query
	 *            クエリ
	 * @param rundata
	 *            RunData
	 * @param context
	 *            コンテキスト
	 * @return クエリ
	 */
	protected SelectQuery<EipTAdjust> buildSelectQueryForFilter(
			SelectQuery<EipTAdjust> query, RunData rundata, Context context) {

		String filter = ALEipUtils.getTemp(rundata, context, LIST_FILTER_STR);
		String filter_type = ALEipUtils.getTemp(rundata, context,
				LIST_FILTER_TYPE_STR);

		String crt_key = null;
		// The filter type from the session is mapped through getColumnMap; a type with no entry
		// gives null and the filter is skipped. Attributes names accept only letters, digits, '-'
		// and '_', so a type with other characters makes getValue throw IllegalArgumentException.
		Attributes map = getColumnMap();
		if (filter_type != null) {
			crt_key = map.getValue(filter_type);
		}
		if (filter != null && filter_type != null && !filter.equals("")
				&& crt_key != null) {
			Expression exp = ExpressionFactory.matchDbExp(crt_key, filter);
			query.andQualifier(exp);
			// Records the applied filter in the inherited fields so the view can show which filter
			// is active.
			current_filter = filter;
			current_filter_type = filter_type;
		}

		String search = ALEipUtils.getTemp(rundata, context, LIST_SEARCH_STR);
		if (search != null && !search.equals("")) {
			current_search = search;

			// The keyword matches anywhere in the title or the note; for example "meeting" becomes
			// the pattern %meeting%.
			Expression ex1 = ExpressionFactory.likeExp("adjustName",
					"%" + search + "%");
			Expression ex2 = ExpressionFactory.likeExp("note", "%"
					+ search + "%");

			// The keyword is resolved by a separate query into a list of ids, which is then added
			// to the main query as an IN condition alongside the owner and column filters.
			SelectQuery<EipTAdjust> q = Database.query(EipTAdjust.class);
			q.andQualifier(ex1.orExp(ex2));
			List<EipTAdjust> queryList = q.fetchList();

			List<Integer> resultid = new ArrayList<Integer>();
			for (EipTAdjust item : queryList) {
				resultid.add(item.getAdjustId());
			}

			// Adding -1 keeps the IN list non-empty when the keyword finds nothing.
			if (resultid.size() == 0) {
				// マッチしない
				resultid.add(-1);
			}

			Expression ex = ExpressionFactory.inDbExp(
					"ADJUST_ID", resultid);
			query.andQualifier(ex);
		}

		return query;
	}

	/**
	 * 検索条件に応じた EipTAdjust のクエリを返します。
	 * 
	 * @param rundata
	 * @param context
	 * @return
	 */
	private SelectQuery<EipTAdjust> getSelectQuery(RunData rundata, Context context) {
		// The keyword is written to or removed from the session search temp here, because
		// buildSelectQueryForFilter reads the search only from that temp and not from the field.
		if (target_keyword != null && !target_keyword.getValue().equals("")) {
			ALEipUtils.setTemp(rundata, context, LIST_SEARCH_STR, target_keyword
					.getValue());
		} else {
			ALEipUtils.removeTemp(rundata, context, LIST_SEARCH_STR);
		}

		SelectQuery<EipTAdjust> query = Database.query(EipTAdjust.class);
		// Records with ownerId 0 are always excluded from both the list and the id list.
		Expression exp1 = ExpressionFactory.noMatchExp(
				"ownerId", 0);
		query.setQualifier(exp1);

		return buildSelectQueryForFilter(query, rundata, context);
	}

	/**
	 * Builds a query for the answer items of one adjust, matched on adjustId.
	 */
	private SelectQuery<EipTAdjustItem> getSelectQueryItem(RunData rundata,
			Context context,Integer entid) {
		SelectQuery<EipTAdjustItem> query = Database.query(EipTAdjustItem.class);
		Expression exp1 = ExpressionFactory.matchExp("adjustId",
				entid);
		query.setQualifier(exp1);
		return query;
	}

	@Override
	protected Object getResultData(EipTAdjust record) {
		try {
			// Maps one list row to an AdjustResultData; on any exception it logs and returns null
			// for that row.
			AdjustResultData rd = new AdjustResultData();
			rd.initField();
			rd.setAdjustId(record.getAdjustId());
			rd.setAdjustName(record.getAdjustName());
			rd.setNote(record.getNote());
			rd.setUpdateDate(record.getUpdateDate());
			rd.setCreateDate(record.getCreateDate());
			return rd;
		} catch (Exception ex) {
			logger.error("Exception", ex);
			return null;
		}
	}

	/**
	 * 詳細表示用データを選択します。 <BR>
	 */
	@Override
	public EipTAdjust selectDetail(RunData rundata, Context context)
			throws ALPageNotFoundException {
		try {
			EipTAdjust adjust = AdjustUtils.getEipTAdjust(rundata, context);
			if (adjust != null) {
				String adjustid = adjust.getAdjustId().toString();
				if (adjustid != null && !("".equals(adjustid))) {
					String n = adjust.getNote();
					if (n == null) {
						n = "";
					}
					// Candidates are the note's lines with blank ones skipped, so a candidate's
					// index counts only non-blank lines; for example "A\n\nB" gives A at 0 and B
					// at 1.
					String[] ary = n.split("\n");
					dataList = new ArrayList<AdjustItemListData>();
					for (String string : ary) {
						if (string == null || "".equals(string.trim())) {
							continue;
						}
						AdjustItemListData d = new AdjustItemListData();
						d.setMenberList(new ArrayList<String>());
						d.setYotei(string);
						d.setData("");
						dataList.add(d);
					}
					itemList = AdjustItemUtils.getEipTAdjustItemList(rundata,
							context, adjust.getAdjustId());
					int userId = ALEipUtils.getUserId(rundata);
					nameList = new ArrayList<String>();
					commentList = new HashMap<String, String>();
					// Items with null answer data are skipped entirely, so they add no name,
					// answers or comment.
					for (EipTAdjustItem adjustItem : itemList) {
						if (adjustItem.getAdjustData() != null) {
							// The owner is compared as an Integer; the current user's item fills
							// each candidate's data and the comment, and the continue keeps it out
							// of the member lists.
							if((Integer.valueOf(userId)).equals(adjustItem.getOwnerId())){
								char[] array = adjustItem.getAdjustData().toCharArray();
								// Characters beyond the candidate count are ignored and missing
								// ones leave data empty; for example "○×" with three candidates
								// sets 0 to "○", 1 to "×" and leaves 2 as "".
								for (int i = 0; i < array.length && dataList.size() > i; i++) {
									dataList.get(i).setData("" + array[i]);
								}
								comment = adjustItem.getAdjustComment();
								continue;
							}
							// Appending the name and each character in the same item order keeps
							// member j's answer at index j of every candidate's member list, as
							// long as the answer string covers every candidate.
							nameList.add(adjustItem.getAdjustName());
							char[] array = adjustItem.getAdjustData().toCharArray();
							for (int i = 0; i < array.length && dataList.size() > i; i++) {
								dataList.get(i).getMenberList().add("" + array[i]);
							}
							commentList.put(adjustItem.getAdjustName(), adjustItem.getAdjustComment());
						}
					}
				} else {
					itemList = new ArrayList<EipTAdjustItem>();
				}
			}
			// A null adjust is returned as is, and the lists keep the values from init.
			return adjust;
		} catch (ALPageNotFoundException pageNotFound) {
			throw pageNotFound;
		}
	}

	/**
	 * 
	 * 詳細画面に表示するデータを取得します。 <BR>
	 * 
	 * @param record
	 * @return
	 */
	@Override
	protected Object getResultDataDetail(EipTAdjust record) {
		try {
			AdjustResultData rd = new AdjustResultData();
			rd.initField();
			rd.setAdjustId(record.getAdjustId());
			rd.setAdjustName(record.getAdjustName());
			rd.setNote(record.getNote());
			rd.setCreateDate(record.getCreateDate());
			rd.setUpdateDate(record.getUpdateDate());

			// Unlike selectDetail, this split keeps blank lines, so every note line becomes an
			// item, including empty ones.
			String note = record.getNote();
			if (note == null) {
				note = "";
			}
			String[] split = note.split("\n");
			for (String item : split) {
				rd.getItemList().add(item);
			}
			// The name list begins with the logged-in user's name, followed by four fixed entries.
			rd.getNameList().add(userName);
			rd.getNameList().add("Tom");
			rd.getNameList().add("Jhon");
			rd.getNameList().add("Bill");
			rd.getNameList().add("Gim");

			return rd;
		} catch (Exception ex) {
			logger.error("Exception", ex);
			return null;
		}
	}

	public int getAdjustSum() {
		return adjustSum;
	}

	/**
	 * Maps the filter and sort keys used by requests to entity property names. A new Attributes is
	 * built on each call, and its key lookup ignores case.
	 */
	protected Attributes getColumnMap() {
		Attributes map = new Attributes();
		map.putValue("adjust_name", "adjustName");
		map.putValue("update_date", "updateDate");
		map.putValue("create_date", "createDate");
		return map;
	}

	public List<AdjustLiteResultData> getAdjustLiteList() {
		return adjustLiteList;
	}

	public ALStringField getTargetKeyword() {
		return target_keyword;
	}

	public List<AdjustItemListData> getDataList() {
		return dataList;
	}

	public void setDataList(List<AdjustItemListData> dataList) {
		this.dataList = dataList;
	}

	public List<String> getNameList() {
		return nameList;
	}

	public void setNameList(List<String> nameList) {
		this.nameList = nameList;
	}

	public Map<String, String> getCommentList() {
		return commentList;
	}

	public void setCommentList(Map<String, String> commentList) {
		this.commentList = commentList;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
