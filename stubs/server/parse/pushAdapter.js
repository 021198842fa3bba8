// Push adapter of the stand-in Parse Server. No push service reaches a device here: each push that
// the app sends with ParsePush (/parse/push) is recorded as a PushLog row, as the SendPush cloud
// function records its own: the payload that the app set, the installations that its query
// matched (Parse Server hands over only those with a device token) and the user who sent it.
class PushLogAdapter {
  getValidPushTypes() {
    return ['android', 'ios'];
  }

  async send(body, installations) {
    const log = new Parse.Object('PushLog');
    log.set('userId', installations.length ? String(installations[0].userId ?? '') : '');
    log.set('alertObject', JSON.stringify(body.data ?? null));
    log.set('installationIds', installations.map((i) => i.objectId));
    log.set('byUser', body.byUser ?? null);
    await log.save(null, { useMasterKey: true });
    return installations.map((i) => ({ device: { deviceType: i.deviceType, deviceToken: i.deviceToken }, transmitted: true }));
  }
}

module.exports = PushLogAdapter;
