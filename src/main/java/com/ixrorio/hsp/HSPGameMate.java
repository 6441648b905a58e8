/*
 * Client-side game-mate operations: each public request method sends one request to the mashup
 * service and reports the parsed answer to a caller-supplied callback, while four static listener
 * sets fan out game-mate events. A request method stamps the request with the current member and
 * game numbers from HSPCore, sends it with a handler, and the handler turns a nonzero answer
 * status into a "MASHUP" result. Successful propose, accept, reject and remove answers also notify
 * the matching listener set with the opponent number. The same sets are notified by the
 * server-push hooker, which only exists after registerGameMateHandlers has been called. Every
 * access to a set synchronizes on that set, and every dispatch iterates a snapshot copy.
 */
package com.ixrorio.hsp;

import XDR.XDRException;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAcceptGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDismissGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqProposeGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRejectGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAcceptGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsProposeGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRejectGameMate;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no instance state; the only shared state is the four static listener sets, read by every
 * request handler and by the push hooker and written by the add/remove methods at the end of the
 * class.
 */
final class HSPGameMate {
    
    private static final String TAG = "HSPGameMate";
    
    /**
     * Relation of the current member to an opponent, decoded from the one-character code carried
     * in a relation answer.
     */
    public enum HSPGameMateRelationType {
        HSP_GAMEMATETYPE_NONE,
        HSP_GAMEMATETYPE_SENT_PROPOSAL,
        HSP_GAMEMATETYPE_RECEIVED_PROPOSAL,
        HSP_GAMEMATETYPE_GAMEMATE;
        
        /**
         * Maps "X" to NONE, "]" to SENT_PROPOSAL, "[" to RECEIVED_PROPOSAL and "=" to GAMEMATE;
         * any other code, including null (the constant is the receiver of equals), yields null
         * rather than an exception.
         */
        public static HSPGameMateRelationType getRelation(String rel) {
            if ("X".equals(rel))
                return HSP_GAMEMATETYPE_NONE;
            else if ("]".equals(rel))
                return HSP_GAMEMATETYPE_SENT_PROPOSAL;
            else if ("[".equals(rel))
                return HSP_GAMEMATETYPE_RECEIVED_PROPOSAL;
            else if ("=".equals(rel))
                return HSP_GAMEMATETYPE_GAMEMATE;
            else
                return null;
        }
    }
    
    /**
     * Push event kinds, each tied to the byte id the server puts in gameMateEventType; ids 1 to 4
     * are the only recognized values.
     */
    private enum HSPGameMateEventType {
        HSP_GAMEMATE_EVENT_PROPOSE((byte) 1),
        HSP_GAMEMATE_EVENT_ACCEPT((byte) 2),
        HSP_GAMEMATE_EVENT_REJECT((byte) 3),
        HSP_GAMEMATE_EVENT_REMOVE((byte) 4);
        
        private final byte mEventTypeId;
        
        HSPGameMateEventType(byte typeId) {
            mEventTypeId = typeId;
        }
        
        byte getValue() {
            return mEventTypeId;
        }
        
        /**
         * Compares the byte against each constant in turn, so 3 yields REJECT while 0, 5 or a
         * negative byte yields null, which the push dispatcher logs and drops.
         */
        private static HSPGameMateEventType getEventType(byte typeId) {
            if (typeId == HSP_GAMEMATE_EVENT_PROPOSE.getValue())
                return HSP_GAMEMATE_EVENT_PROPOSE;
            else if (typeId == HSP_GAMEMATE_EVENT_ACCEPT.getValue())
                return HSP_GAMEMATE_EVENT_ACCEPT;
            else if (typeId == HSP_GAMEMATE_EVENT_REJECT.getValue())
                return HSP_GAMEMATE_EVENT_REJECT;
            else if (typeId == HSP_GAMEMATE_EVENT_REMOVE.getValue())
                return HSP_GAMEMATE_EVENT_REMOVE;
            else
                return null;
        }
    }

    /**
     * LinkedHashSet keeps one entry per listener (by equals) and notifies in registration order;
     * each set doubles as its own lock for add, remove and dispatch.
     */
    private static final Set<HSPGameMateRequestProposalListener> sGameMateRequestProposalListenerSet = new LinkedHashSet<HSPGameMateRequestProposalListener>();
    private static final Set<HSPGameMateRequestAcceptionListener> sGameMateRequestAcceptionListenerSet = new LinkedHashSet<HSPGameMateRequestAcceptionListener>();
    private static final Set<HSPGameMateRequestRejectionListener> sGameMateRequestRejectionListenerSet = new LinkedHashSet<HSPGameMateRequestRejectionListener>();
    private static final Set<HSPGameMateRemovalListener> sGameMateRemovalListenerSet = new LinkedHashSet<HSPGameMateRemovalListener>();

    /**
     * Private so the class is used only through its static methods.
     */
    private HSPGameMate() {
    }

    /**
     * 게임 친구에게 가입 요청
     * 
     * 
     * @param memberNo
     *            hanges member no
     */
    public static void propose(final long memberNo, final HSPProposeGameMateCB callback) {
        // The handler built below only runs when the response arrives; propose itself returns as
        // soon as the request is handed off.
        Log.i(TAG, "propose(memberNo=" + memberNo + ")");

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
                // With a null callback the answer is not even parsed, so a null callback also
                // means the proposal listeners are not notified for this request.
                if (callback == null)
                    return;
                
                // Two failure levels: result covers the transport, and res.header.status covers
                // the server's verdict inside a successfully delivered answer.
                if (result.isSuccess()) {
                    AnsProposeGameMate res = new AnsProposeGameMate();
                    MashupMessageUtil.load(res, resBytes);
                    
                    if (res.header.status == 0) {
                        // The caller's callback always runs before any registered listener sees
                        // the event.
                        callback.onGameMatePropose(result);
                        
                        // Listeners run while this lock is held, so another thread adding or
                        // removing a proposal listener waits until dispatch ends; a listener
                        // removing itself on this thread re-enters the lock and changes only the
                        // original set, never the copy being iterated.
                        synchronized (sGameMateRequestProposalListenerSet) {
                            // 이벤트 발생시 콜백 내에서 Listener 해제 시 concurrency 에러가 발생한다.
                            Set<HSPGameMateRequestProposalListener> listeners = new LinkedHashSet<HSPGameMateRequestProposalListener>();
                            listeners.addAll(sGameMateRequestProposalListenerSet);
    
                            for (HSPGameMateRequestProposalListener listener : listeners) {
                                // Listeners receive the opponent number passed to propose, not the
                                // local member number.
                                listener.onGameMatePropasalReceive(memberNo);
                            }
                        }
                    } else {
                        // For example a delivered answer with status 7 reaches the callback as
                        // HSPResult.getResult("MASHUP", 7), and no listener is told.
                        callback.onGameMatePropose(HSPResult.getResult("MASHUP",
                                res.header.status));
                    }
                } else {
                    // Transport failure: the original result is forwarded unchanged and the body
                    // is left unparsed.
                    callback.onGameMatePropose(result);
                }
            }
        };

        ReqProposeGameMate req = new ReqProposeGameMate();
        // The header is filled before the body fields, and a fresh request object is built per
        // call, so concurrent calls share nothing.
        MashupMessageUtil.makeHeader(req.header);

        // Member and game numbers are read from HSPCore at send time, so they reflect whatever
        // session is current when propose is called.
        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.gameNo = HSPCore.getInstance().getGameNo();
        req.opponent = memberNo;

        // The handler built above is what receives the response for this request.
        MashupMessageUtil.request(req, handler);
    }

    /**
     * 게임 친구 요청 수락
     * 
     * 
     * @param memberNo
     *            hanges member no
     */
    public static void accept(final long memberNo, final HSPAcceptGameMateCB callback) {
        // Same flow as propose, using the accept answer type and the acception listener set;
        // listeners get the memberNo argument after the callback succeeds.
        Log.i(TAG, "accept(memberNo=" + memberNo + ")");

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
                // A null callback skips parsing and therefore also skips notifying the acception
                // listeners.
                if (callback == null)
                    return;
                
                if (result.isSuccess()) {
                    AnsAcceptGameMate res = new AnsAcceptGameMate();
                    MashupMessageUtil.load(res, resBytes);

                    if (res.header.status == 0) {
                        callback.onGameMateAccept(result);
                        
                        // Same snapshot dispatch as in propose, holding the acception set's lock
                        // while its listeners run.
                        synchronized (sGameMateRequestAcceptionListenerSet) {
                            // 이벤트 발생시 콜백 내에서 Listener 해제 시 concurrency 에러가 발생한다.
                            Set<HSPGameMateRequestAcceptionListener> listeners = new LinkedHashSet<HSPGameMateRequestAcceptionListener>();
                            listeners.addAll(sGameMateRequestAcceptionListenerSet);
    
                            for (HSPGameMateRequestAcceptionListener listener : listeners) {
                                listener.onGameMatePropasalAccept(memberNo);
                            }
                        }
                    } else {
                        callback.onGameMateAccept(HSPResult.getResult("MASHUP",
                                res.header.status));
                    }
                } else {
                    callback.onGameMateAccept(result);
                }
            }
        };

        ReqAcceptGameMate req = new ReqAcceptGameMate();
        MashupMessageUtil.makeHeader(req.header);

        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.gameNo = HSPCore.getInstance().getGameNo();
        req.opponent = memberNo;

        MashupMessageUtil.request(req, handler);
    }

    /**
     * 게임 친구 요청 거절
     * 
     * 
     * @param memberNo
     *            hanges member no
     */
    public static void reject(final long memberNo, final HSPRejectGameMateCB callback) {
        // Same flow as propose, using the reject answer type and the rejection listener set.
        Log.i(TAG, "reject(memberNo=" + memberNo + ")");

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
                // A null callback skips parsing and therefore also skips notifying the rejection
                // listeners.
                if (callback == null)
                    return;
                
                if (result.isSuccess()) {
                    AnsRejectGameMate res = new AnsRejectGameMate();
                    MashupMessageUtil.load(res, resBytes);

                    if (res.header.status == 0) {
                        callback.onGameMateReject(result);
                        
                        // Same snapshot dispatch, holding the rejection set's lock while its
                        // listeners run.
                        synchronized (sGameMateRequestRejectionListenerSet) {
                            // 이벤트 발생시 콜백 내에서 Listener 해제 시 concurrency 에러가 발생한다.
                            Set<HSPGameMateRequestRejectionListener> listeners = new LinkedHashSet<HSPGameMateRequestRejectionListener>();
                            listeners.addAll(sGameMateRequestRejectionListenerSet);
    
                            for (HSPGameMateRequestRejectionListener listener : listeners) {
                                listener.onGameMatePropasalReject(memberNo);
                            }
                        }
                    } else {
                        callback.onGameMateReject(HSPResult.getResult("MASHUP",
                                res.header.status));
                    }
                } else {
                    callback.onGameMateReject(result);
                }
            }
        };

        ReqRejectGameMate req = new ReqRejectGameMate();
        MashupMessageUtil.makeHeader(req.header);

        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.gameNo = HSPCore.getInstance().getGameNo();
        req.opponent = memberNo;

        MashupMessageUtil.request(req, handler);
    }

    /**
     * 게임 친구 해지 요청
     * 
     * 
     * @param memberNo
     *            hanges member no
     */
    public static void remove(final long memberNo, final HSPRemoveGameMateCB callback) {
        // Sends a dismiss request and, on status 0, notifies the removal listener set with the
        // memberNo argument.
        Log.i(TAG, "remove(memberNo=" + memberNo + ")");

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
                // A null callback skips parsing and therefore also skips notifying the removal
                // listeners.
                if (callback == null)
                    return;
                
                if (result.isSuccess()) {
                    AnsDismissGameMate res = new AnsDismissGameMate();
                    MashupMessageUtil.load(res, resBytes);

                    if (res.header.status == 0) {
                        callback.onGameMateRemove(result);
                        
                        // Same snapshot dispatch, holding the removal set's lock while its
                        // listeners run.
                        synchronized (sGameMateRemovalListenerSet) {
                            // 이벤트 발생시 콜백 내에서 Listener 해제 시 concurrency 에러가 발생한다.
                            Set<HSPGameMateRemovalListener> listeners = new LinkedHashSet<HSPGameMateRemovalListener>();
                            listeners.addAll(sGameMateRemovalListenerSet);
    
                            for (HSPGameMateRemovalListener listener : listeners) {
                                listener.onGameMatePropasalRemove(memberNo);
                            }
                        }
                    } else {
                        callback.onGameMateRemove(HSPResult.getResult("MASHUP",
                                res.header.status));
                    }
                } else {
                    callback.onGameMateRemove(result);
                }
            }
        };

        // The removal is sent as a ReqDismissGameMate and answered by AnsDismissGameMate.
        ReqDismissGameMate req = new ReqDismissGameMate();
        MashupMessageUtil.makeHeader(req.header);

        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.gameNo = HSPCore.getInstance().getGameNo();
        req.opponent = memberNo;

        MashupMessageUtil.request(req, handler);
    }
    
    /**
     * 게임 친구 수 조회
     */
    public static void queryGameMateCount(final HSPQueryGameMateCountCB callback) {
        // No opponent is sent; the count is for the current member in the current game, and no
        // listener set is involved.
        Log.i(TAG, "queryGameMateCount()");

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
                if (callback == null)
                    return;
                
                if (result.isSuccess()) {
                    AnsGetGameMateCount res = new AnsGetGameMateCount();
                    MashupMessageUtil.load(res, resBytes);

                    if (res.header.status == 0) {
                        // The count is read from the answer only when status is 0.
                        callback.onGameMateCountReceive(res.count, result);
                    } else {
                        // Failures report a count of 0, so callers must check the result to tell a
                        // real zero from an error, for example status 2 gives count 0 with
                        // getResult("MASHUP", 2).
                        callback.onGameMateCountReceive(0, HSPResult.getResult(
                                "MASHUP",
                                res.header.status));
                    }
                } else {
                    // Transport failure also yields count 0 with the original result.
                    callback.onGameMateCountReceive(0, result);
                }
            }
        };

        ReqGetGameMateCount req = new ReqGetGameMateCount();
        MashupMessageUtil.makeHeader(req.header);

        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.gameNo = HSPCore.getInstance().getGameNo();

        MashupMessageUtil.request(req, handler);
    }
    
    /**
     * 친구 관계 조회
     * 
     * 
     * @param opponent
     *            hanges member no
     */
    public static void queryRelation(final long opponent, final HSPQueryRelationCB callback) {
        // Unlike the other request methods this one writes no log entry, and it notifies no
        // listener set.
        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
                if (callback == null)
                    return;
                
                if (result.isSuccess()) {
                    AnsGetGameRelation res = new AnsGetGameRelation();
                    MashupMessageUtil.load(res, resBytes);

                    if (res.header.status == 0) {
                        // Even on success relType can be null when relationType holds a code
                        // getRelation does not know, so callers must handle a null relation with a
                        // success result.
                        callback.onRelationReceive(HSPGameMateRelationType.getRelation(res.relationType), result);
                    } else {
                        // Failures report a null relation with the mapped or original result.
                        callback.onRelationReceive(null, HSPResult.getResult("MASHUP",
                                res.header.status));
                    }
                } else {
                    callback.onRelationReceive(null, result);
                }
            }
        };

        ReqGetGameRelation req = new ReqGetGameRelation();
        MashupMessageUtil.makeHeader(req.header);

        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.gameNo = HSPCore.getInstance().getGameNo();
        req.opponent = opponent;
        
        MashupMessageUtil.request(req, handler);
    }
    
    /**
     * 게임 친구 이벤트 서버푸시 콜백 등록
     */
    static void registerGameMateHandlers() {
        // Package-private; server pushes reach the listener sets only after this has been called,
        // since it installs the hooker keyed by the push method id.
        HSPMashupService.putResponseHooker(AnsServerPushGameMateEvent.METHOD_ID,
                new HSPMashupService.ResponseHooker() {

                    @Override
                    public void onReceiveResponse(int method, byte[] responseData) {
                        // Declared final so the Runnable below can capture the parsed event.
                        final AnsServerPushGameMateEvent serverPushGameMateEvent = new AnsServerPushGameMateEvent();

                        try {
                            // Parsing starts at offset 0 and happens on the thread that delivers
                            // the push, before any hand-off; a parse failure jumps to the catch
                            // blocks and nothing is scheduled.
                            serverPushGameMateEvent.Load(responseData, 0);

                            // Only dispatch is handed to UiThreadUtil, so listeners are called
                            // from the Runnable rather than from the delivering thread.
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    // The event type is decoded inside the Runnable, so an unknown
                                    // id is logged from there too.
                                    HSPGameMateEventType eventType = HSPGameMateEventType.getEventType(serverPushGameMateEvent.gameMateEventType);
                                    // An unrecognized id ends the Runnable without touching any
                                    // listener set.
                                    if (eventType == null) {
                                        Log.w(TAG, "unknown game mate event " + serverPushGameMateEvent.gameMateEventType);
                                        return;
                                    }
                                    switch (eventType) {
                                    case HSP_GAMEMATE_EVENT_PROPOSE:
                                        // Same snapshot-under-lock dispatch as the request
                                        // handlers, but listeners receive the opponent number
                                        // carried in the push.
                                        synchronized (sGameMateRequestProposalListenerSet) {
                                            // 이벤트 발생시 콜백 내에서 Listener 해제시 concurrency 에러가 발생한다.
                                            Set<HSPGameMateRequestProposalListener> listeners = new LinkedHashSet<HSPGameMateRequestProposalListener>();
                                            listeners.addAll(sGameMateRequestProposalListenerSet);

                                            for (HSPGameMateRequestProposalListener listener : listeners) {
                                                listener.onGameMatePropasalReceive(serverPushGameMateEvent.opponent);
                                            }
                                        }
                                        // Each case breaks so only one listener set is notified
                                        // per push.
                                        break;
                                    // Accept events reach the acception set, the same set notified
                                    // after a successful accept request.
                                    case HSP_GAMEMATE_EVENT_ACCEPT:
                                        synchronized (sGameMateRequestAcceptionListenerSet) {
                                            // 이벤트 발생시 콜백 내에서 Listener 해제시 concurrency 에러가 발생한다.
                                            Set<HSPGameMateRequestAcceptionListener> listeners = new LinkedHashSet<HSPGameMateRequestAcceptionListener>();
                                            listeners.addAll(sGameMateRequestAcceptionListenerSet);

                                            for (HSPGameMateRequestAcceptionListener listener : listeners) {
                                                listener.onGameMatePropasalAccept(serverPushGameMateEvent.opponent);
                                            }
                                        }
                                        break;
                                    // Reject events reach the rejection set, the same set notified
                                    // after a successful reject request.
                                    case HSP_GAMEMATE_EVENT_REJECT:
                                        synchronized (sGameMateRequestRejectionListenerSet) {
                                            // 이벤트 발생시 콜백 내에서 Listener 해제시 concurrency 에러가 발생한다.
                                            Set<HSPGameMateRequestRejectionListener> listeners = new LinkedHashSet<HSPGameMateRequestRejectionListener>();
                                            listeners.addAll(sGameMateRequestRejectionListenerSet);

                                            for (HSPGameMateRequestRejectionListener listener : listeners) {
                                                listener.onGameMatePropasalReject(serverPushGameMateEvent.opponent);
                                            }
                                        }
                                        break;
                                    // Remove events reach the removal set, the same set notified
                                    // after a successful remove request.
                                    case HSP_GAMEMATE_EVENT_REMOVE:
                                        synchronized (sGameMateRemovalListenerSet) {
                                            // 이벤트 발생시 콜백 내에서 Listener 해제시 concurrency 에러가 발생한다.
                                            Set<HSPGameMateRemovalListener> listeners = new LinkedHashSet<HSPGameMateRemovalListener>();
                                            listeners.addAll(sGameMateRemovalListenerSet);

                                            for (HSPGameMateRemovalListener listener : listeners) {
                                                listener.onGameMatePropasalRemove(serverPushGameMateEvent.opponent);
                                            }
                                        }
                                        break;
                                    // Unreachable for a non-null eventType, since every constant
                                    // has its own case.
                                    default:
                                        break;
                                    }
                                }
                            });

                        } catch (IOException e) {
                            // Read and XDR failures are logged and the push is dropped; neither
                            // exception propagates to the mashup service.
                            Log.e(TAG, e.toString(), e);
                        } catch (XDRException e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }

                });
    }

    /**
     * Callback for propose; result carries either the transport outcome or the mapped server
     * status.
     */
    public interface HSPProposeGameMateCB {
        /**
         * 게임 친구 요청에 대한 콜백 인터페이스
         * @see #propose(long, HSPProposeGameMateCB)
         * 
         * @param result 요청 결과
        */
        void onGameMatePropose(HSPResult result);
    }
    
    public interface HSPAcceptGameMateCB {
        /**
         * 게임 친구 수락에 대한 콜백 인터페이스
         * @see #accept(long, HSPAcceptGameMateCB)
         * 
         * @param result 요청 결과
        */
        void onGameMateAccept(HSPResult result);
    }
    
    public interface HSPRejectGameMateCB {
        /**
         * 게임 친구 요청 거부에 대한 콜백 인터페이스
         * @see #reject(long, HSPRejectGameMateCB)
         * 
         * @param result 요청 결과
        */
        void onGameMateReject(HSPResult result);
    }
    
    public interface HSPRemoveGameMateCB {
        /**
         * 게임 친구 해지에 대한 콜백 인터페이스
         * @see #remove(long, HSPRemoveGameMateCB)
         * 
         * @param result 요청 결과
        */
        void onGameMateRemove(HSPResult result);
    }
    
    public interface HSPQuerySentGameMateProposalsCB {
        /**
         * 보낸 가입 요청 목록 조회에 대한 콜백 인터페이스
         * 
         * @param result 요청 결과
        */
        void onSentGameMateProposalsReceive(List<Long> memberNos, HSPResult result);
    }
    
    public interface HSPQueryReceivedGameMateProposalsCB {
        /**
         * 받은 가입 요청 목록 조회에 대한 콜백 인터페이스
         * 
         * @param result 요청 결과
        */
        void onReceivedGameMateProposalsReceive(List<Long> memberNos, HSPResult result);
    }
    
    /**
     * Callback for queryGameMateCount; count is 0 whenever result is not a success.
     */
    public interface HSPQueryGameMateCountCB {
        /**
         * 가입완료된 게임 친구 수 조회에 대한 콜백 인터페이스
         * @see #queryGameMateCount(HSPQueryGameMateCountCB)
         * 
         * @param result 요청 결과
        */
        void onGameMateCountReceive(int count, HSPResult result);
    }
    
    public interface HSPQueryGameMateListCB {
        /**
         * 가입완료된 개임 친구 목록 조회에 대한 콜백 인터페이스
         * 
         * @param result 요청 결과
        */
        void onGameMateListReceive(List<Long> memberNos, HSPResult result);
    }
    
    /**
     * Callback for queryRelation; relType is null on any failure and may also be null on success.
     */
    public interface HSPQueryRelationCB {
        /**
         * 친구 관계 조회에 대한 콜백 인터페이스
         * @see #queryRelation(long, HSPQueryRelationCB)
         * 
         * @param result 요청 결과
        */
        void onRelationReceive(HSPGameMateRelationType relType, HSPResult result);
    }
    
    /**
     * Notified after a successful propose request and on a propose push (event id 1).
     */
    public interface HSPGameMateRequestProposalListener {
        void onGameMatePropasalReceive(long memberNo);
    }
    
    /**
     * Notified after a successful accept request and on an accept push (event id 2).
     */
    public interface HSPGameMateRequestAcceptionListener {
        void onGameMatePropasalAccept(long memberNo);
    }
    
    /**
     * Notified after a successful reject request and on a reject push (event id 3).
     */
    public interface HSPGameMateRequestRejectionListener {
        void onGameMatePropasalReject(long memberNo);
    }
    
    /**
     * Notified after a successful remove request and on a remove push (event id 4).
     */
    public interface HSPGameMateRemovalListener {
        void onGameMatePropasalRemove(long memberNo);
    }
    
    /**
     * A null listener is logged and ignored; adding a listener already present leaves the set
     * unchanged, so it is still notified once per event.
     */
    public static void addGameMateRequestProposalListener(HSPGameMateRequestProposalListener listener) {
        Log.i(TAG, "addGameMateRequestProposalListener()");
        
        if (null == listener) {
            Log.w(TAG, "listner is null");
            return;
        }

        // Locking the set itself makes this add wait for any dispatch in progress over the same
        // set.
        synchronized (sGameMateRequestProposalListenerSet) {
            sGameMateRequestProposalListenerSet.add(listener);
        }
    }
    
    /**
     * Null is logged and ignored; removing a listener that was never added is a no-op.
     */
    public static void removeGameMateRequestProposalListener(HSPGameMateRequestProposalListener listener) {
        Log.i(TAG, "removeGameMateRequestProposalListener()");
        
        if (null == listener) {
            Log.w(TAG, "listner is null");
            return;
        }
        
        // A listener may call this from inside its own notification: the lock is re-entered on the
        // same thread and the current dispatch still finishes over its copy.
        synchronized (sGameMateRequestProposalListenerSet) {
            sGameMateRequestProposalListenerSet.remove(listener);
        }
    }
    
    /**
     * A null listener is logged and ignored; duplicates collapse into one entry.
     */
    public static void addGameMateRequestAcceptionListener(HSPGameMateRequestAcceptionListener listener) {
        Log.i(TAG, "addGameMateRequestAcceptionListener()");
        
        if (null == listener) {
            Log.w(TAG, "listner is null");
            return;
        }
        
        synchronized (sGameMateRequestAcceptionListenerSet) {
            sGameMateRequestAcceptionListenerSet.add(listener);
        }
    }
    
    /**
     * Null is logged and ignored; an absent listener is a no-op, and removal during dispatch
     * affects only later events.
     */
    public static void removeGameMateRequestAcceptionListener(HSPGameMateRequestAcceptionListener listener) {
        Log.i(TAG, "removeGameMateRequestAcceptionListener()");
        
        if (null == listener) {
            Log.w(TAG, "listner is null");
            return;
        }
        
        synchronized (sGameMateRequestAcceptionListenerSet) {
            sGameMateRequestAcceptionListenerSet.remove(listener);
        }
    }
    
    /**
     * A null listener is logged and ignored; duplicates collapse into one entry.
     */
    public static void addGameMateRequestRejectionListener(HSPGameMateRequestRejectionListener listener) {
        Log.i(TAG, "addGameMateRequestRejectionListener()");
        
        if (null == listener) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sGameMateRequestRejectionListenerSet) {
            sGameMateRequestRejectionListenerSet.add(listener);
        }
    }
    
    /**
     * Null is logged and ignored; an absent listener is a no-op, and removal during dispatch
     * affects only later events.
     */
    public static void removeGameMateRequestRejectionListener(HSPGameMateRequestRejectionListener listener) {
        Log.i(TAG, "removeGameMateRequestRejectionListener()");
        
        if (null == listener) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sGameMateRequestRejectionListenerSet) {
            sGameMateRequestRejectionListenerSet.remove(listener);
        }
    }
    
    /**
     * A null listener is logged and ignored; duplicates collapse into one entry.
     */
    public static void addGameMateRemovalListener(HSPGameMateRemovalListener listener) {
        Log.i(TAG, "addGameMateRemovalListener()");
        
        if (null == listener) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sGameMateRemovalListenerSet) {
            sGameMateRemovalListenerSet.add(listener);
        }
    }
    
    /**
     * Null is logged and ignored; an absent listener is a no-op, and removal during dispatch
     * affects only later events.
     */
    public static void removeGameMateRemovalListener(HSPGameMateRemovalListener listener) {
        Log.i(TAG, "addGameMateRemovalListener()");
        
        if (null == listener) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sGameMateRemovalListenerSet) {
            sGameMateRemovalListenerSet.remove(listener);
        }
    }
}
