// Cloud code of the stand-in Parse Server. SendPush is what the app calls to notify a user:
// it finds that user's active installations and records the push it would send (no push
// service reaches a device here) as a PushLog row.
Parse.Cloud.define('SendPush', async (request) => {
  const p = request.params || {};
  const userId = String(p.userId ?? '');
  const query = new Parse.Query(Parse.Installation);
  query.equalTo('userId', userId);
  query.equalTo('isActive', String(p.isActive ?? '1'));
  const installations = await query.find({ useMasterKey: true });
  const log = new Parse.Object('PushLog');
  log.set('userId', userId);
  log.set('alertObject', typeof p.alertObject === 'string' ? p.alertObject : JSON.stringify(p.alertObject ?? null));
  log.set('installationIds', installations.map((i) => i.id));
  log.set('byUser', request.user ? request.user.id : null);
  await log.save(null, { useMasterKey: true });
  return { queued: installations.length > 0, pushLogId: log.id, installations: installations.length };
});

// The app filters users with notContainedIn("blockedUsers", ...), which on MongoDB keeps users that
// have no such field; on PostgreSQL ($nin over an unset array) it drops them, and sign-up never sets
// it. Every user starts with an empty list, so the filter behaves as the app expects.
Parse.Cloud.beforeSave(Parse.User, (request) => {
  if (request.object.get('blockedUsers') === undefined) {
    request.object.set('blockedUsers', []);
  }
});
